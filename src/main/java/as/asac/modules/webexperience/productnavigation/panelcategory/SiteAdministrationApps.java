/*
 * Adds a panel category keyed site-apps to the site administration menu, labelled with the
 * localized "portlets" text. The setters receive the four service references before the component
 * activates. On header rendering, includeHeader publishes this category and three of those
 * services as request attributes and then delegates to the base class; the body comes from the JSP
 * named by getJspPath.
 */
package as.asac.modules.webexperience.productnavigation.panelcategory;

import com.liferay.application.list.BaseJSPPanelCategory;
import com.liferay.application.list.GroupProvider;
import com.liferay.application.list.PanelCategory;
import com.liferay.application.list.constants.ApplicationListWebKeys;
import com.liferay.item.selector.ItemSelector;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.site.constants.SiteWebKeys;
import com.liferay.site.util.GroupURLProvider;
import com.liferay.site.util.RecentGroupManager;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * Order 500 sets this category's position among the others registered under site_administration.
 */
@Component(
		immediate = true,
		property = {
			"panel.category.key=site_administration",
			"panel.category.order:Integer=500"
		},
		service = PanelCategory.class
	)
	public class SiteAdministrationApps extends BaseJSPPanelCategory {

		@Override
		public String getKey() {
			// Panel apps that declare this value as their category key are listed inside this
			// category.
			return "site-apps";
		}

		@Override
		public String getLabel(Locale locale) {
			return LanguageUtil.get(locale, "portlets");
		}

		@Override
		@Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
		public void setServletContext(ServletContext servletContext) {
			// Binds this bundle's context, so getJspPath is resolved in this bundle.
			super.setServletContext(servletContext);
		}

		@Override
		public String getJspPath() {
			return "/web-experience/product-navigation/product-navigation-site-apps/content.jsp";
		}

		@Override
		public boolean includeHeader(
				HttpServletRequest httpServletRequest,
				HttpServletResponse httpServletResponse)
			throws IOException {

			// These attributes are set before the base call so the included JSPs can read them;
			// the two plain string keys must match the names the JSPs look up.
			httpServletRequest.setAttribute(
				ApplicationListWebKeys.PANEL_CATEGORY, this);
			httpServletRequest.setAttribute(
				SiteWebKeys.GROUP_URL_PROVIDER, _groupURLProvider);
			httpServletRequest.setAttribute(
				"ITEM_SELECTOR", _itemSelector);
			httpServletRequest.setAttribute(
				"RECENT_GROUP_MANAGER", _recentGroupManager);

			return super.includeHeader(httpServletRequest, httpServletResponse);
		}

		// With unbind "-" the reference is static and mandatory, so each setter runs once before
		// activation and no unbind method is needed.
		@Reference(unbind = "-")
		public void setGroupProvider(GroupProvider groupProvider) {
			_groupProvider = groupProvider;
		}

		@Reference(unbind = "-")
		public void setGroupURLProvider(GroupURLProvider groupURLProvider) {
			_groupURLProvider = groupURLProvider;
		}

		@Reference(unbind = "-")
		public void setItemSelector(ItemSelector itemSelector) {
			_itemSelector = itemSelector;
		}

		@Reference(unbind = "-")
		public void setRecentGroupManager(
				RecentGroupManager recentGroupManager) {

			_recentGroupManager = recentGroupManager;
		}

		private GroupProvider _groupProvider;
		private GroupURLProvider _groupURLProvider;
		private ItemSelector _itemSelector;
		private RecentGroupManager _recentGroupManager;

	}
