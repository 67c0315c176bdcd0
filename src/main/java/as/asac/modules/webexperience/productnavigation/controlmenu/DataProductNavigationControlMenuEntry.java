/*
 * Adds an icon entry to the portal's control menu that only company administrators see. The portal
 * calls isShow for each request, and when it returns true the base class renders the icon JSP
 * named by getIconJspPath, resolved against the servlet context passed to setServletContext.
 */
package as.asac.modules.webexperience.productnavigation.controlmenu;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.product.navigation.control.menu.BaseJSPProductNavigationControlMenuEntry;
import com.liferay.product.navigation.control.menu.ProductNavigationControlMenuEntry;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * The category key places the entry in the user area of the control menu, and order 1 ranks it
 * among the other entries there.
 */
@Component(
		immediate = true,
		property = {
			"product.navigation.control.menu.category.key=user",
			"product.navigation.control.menu.entry.order:Integer=1"
		},
		service = ProductNavigationControlMenuEntry.class
		)

public class DataProductNavigationControlMenuEntry
	extends BaseJSPProductNavigationControlMenuEntry
	implements ProductNavigationControlMenuEntry {

	@Override
	public String getIconJspPath() {
		return "/web-experience/product-navigation/product-navigation-control-menu-web/data.jsp";
	}

	@Override
	public boolean isShow(HttpServletRequest httpServletRequest)
		throws PortalException {

		// The portal stores the ThemeDisplay under this attribute; if it were absent, the next
		// call would throw a NullPointerException.
		ThemeDisplay themeDisplay =
			(ThemeDisplay)httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		PermissionChecker permissionChecker =
			themeDisplay.getPermissionChecker();

		// Returns true only for administrators of the current company, so every other user gets no
		// entry.
		return permissionChecker.isCompanyAdmin();
	}

	// Binds this bundle's servlet context, so the icon JSP path is resolved inside this
	// bundle.
	@Override
	@Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
	public void setServletContext(ServletContext servletContext) {
		super.setServletContext(servletContext);
	}

}
