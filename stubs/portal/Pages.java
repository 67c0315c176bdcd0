/*
 * Stand-in for the portal's pages that show what the bundle registers: the form navigator of the
 * site, page and site pages forms, the control menu and the product menu. Each finds the bundle's
 * components in the OSGi service registry and calls them as the portal's tags do.
 */
package portal;

import com.liferay.application.list.PanelCategory;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorCategory;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorEntry;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.product.navigation.control.menu.ProductNavigationControlMenuEntry;

import java.io.PrintWriter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

public class Pages extends HttpServlet {

	Pages(Portal portal) {
		_portal = portal;
	}

	@Override
	protected void service(
			HttpServletRequest request, HttpServletResponse response)
		throws ServletException {

		try {
			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=UTF-8");

			String[] path = request.getPathInfo().split("/");

			PrintWriter out = response.getWriter();

			out.print("<!DOCTYPE html><html><body>");

			switch (path[1]) {
				case "form" -> form(path[2], request, response, out);
				case "control_menu" -> controlMenu(request, response, out);
				case "product_menu" -> productMenu(request, response, out);
				default -> response.sendError(404);
			}

			out.print("</body></html>");
		}
		catch (Exception exception) {
			throw new ServletException(exception);
		}
	}

	/**
	 * The signed-in user's control menu, category "user": the icon of every entry that shows.
	 */
	void controlMenu(
			HttpServletRequest request, HttpServletResponse response,
			PrintWriter out)
		throws Exception {

		ThemeDisplay themeDisplay = new ThemeDisplay();

		boolean companyAdmin = Portal.user(request).equals("admin");

		// This permission checker answers only isCompanyAdmin, and the ThemeDisplay carries no
		// user, company or layout, unlike the portal's. Any other call an entry makes on them
		// fails here.
		themeDisplay.setPermissionChecker(
			Portal.proxy(
				PermissionChecker.class, "isCompanyAdmin",
				(method, args) -> companyAdmin));

		request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);

		out.print("<ul class=\"control-menu\">");

		for (ProductNavigationControlMenuEntry entry :
				services(
					ProductNavigationControlMenuEntry.class,
					"(product.navigation.control.menu.category.key=user)",
					"product.navigation.control.menu.entry.order", false)) {

			if (entry.isShow(request)) {
				entry.includeIcon(request, response);
			}
		}

		out.print("</ul>");
	}

	/**
	 * A site's form: each category of the form with its entries, saved by a POST into the settings
	 * of the form's model.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	void form(
			String formId, HttpServletRequest request,
			HttpServletResponse response, PrintWriter out)
		throws Exception {

		String groupId = request.getParameter("groupId");

		Portal.Site site = (groupId == null) ?
			_portal.sites.values().iterator().next() :
				_portal.sites.get(Long.valueOf(groupId));

		Object model = site.models.get(formId);

		// Every parameter named TypeSettingsProperties--key-- is stored exactly as sent, with no
		// permission check or service call, unlike the portal, where the form posts to an action
		// that updates the model through its services.
		if (request.getMethod().equals("POST")) {
			for (Map.Entry<String, String[]> parameter :
					request.getParameterMap().entrySet()) {

				Matcher matcher = _setting.matcher(parameter.getKey());

				if (matcher.matches()) {
					site.settings.get(
						formId
					).put(
						matcher.group(1), parameter.getValue()[0]
					);
				}
			}
		}

		_portal.recentGroupManager.addRecentGroup(request, site.group);

		request.setAttribute("liferay-ui:form-navigator:formModelBean", model);

		Locale locale = request.getLocale();

		out.print(
			"<h1>" + Portal.escape(site.name) + "</h1><form method=\"post\">");

		List<FormNavigatorEntry> entries = services(
			FormNavigatorEntry.class, null, "form.navigator.entry.order", true);

		for (FormNavigatorCategory category :
				services(
					FormNavigatorCategory.class, null,
					"form.navigator.category.order", true)) {

			if (!category.getFormNavigatorId().equals(formId)) {
				continue;
			}

			// isVisible is given null as the user, where the portal's form navigator passes the
			// signed-in user, so entries that depend on the user are not exercised here.
			List<FormNavigatorEntry> categoryEntries = entries.stream(
			).filter(
				entry ->
					entry.getFormNavigatorId().equals(formId) &&
					entry.getCategoryKey().equals(category.getKey()) &&
					entry.isVisible(null, model)
			).toList();

			if (categoryEntries.isEmpty()) {
				continue;
			}

			out.print(
				"<fieldset id=\"" + category.getKey() + "\"><legend>" +
					Portal.escape(category.getLabel(locale)) + "</legend>");

			for (FormNavigatorEntry entry : categoryEntries) {
				out.print(
					"<h3 id=\"" + entry.getKey() + "\">" +
						Portal.escape(entry.getLabel(locale)) + "</h3>");

				entry.include(request, response);
			}

			out.print("</fieldset>");
		}

		out.print("<button type=\"submit\">Save</button></form>");
	}

	/**
	 * The panel categories under site_administration, rendered as the portal's panel-category tag
	 * does.
	 */
	void productMenu(
			HttpServletRequest request, HttpServletResponse response,
			PrintWriter out)
		throws Exception {

		for (PanelCategory category :
				services(
					PanelCategory.class, "(panel.category.key=site_administration)",
					"panel.category.order", false)) {

			out.print("<div class=\"panel-category\" id=\"" + category.getKey() + "\">");

			if (!category.includeHeader(request, response)) {
				out.print(
					"<h2>" + Portal.escape(category.getLabel(request.getLocale())) +
						"</h2>");
			}

			category.include(request, response);

			out.print("</div>");
		}
	}

	/**
	 * The registered services of the type, ordered by the property as the portal orders them; those
	 * of the same order in the order they were registered.
	 */
	<S> List<S> services(
			Class<S> type, String filter, String orderProperty, boolean descending)
		throws Exception {

		BundleContext bundleContext = _portal.framework.getBundleContext();

		Comparator<ServiceReference<S>> comparator = Comparator.comparingInt(
			serviceReference -> (Integer)serviceReference.getProperty(orderProperty));

		if (descending) {
			comparator = comparator.reversed();
		}

		return bundleContext.getServiceReferences(
			type, filter
		).stream(
		).sorted(
			comparator.thenComparingLong(
				serviceReference -> (Long)serviceReference.getProperty(
					Constants.SERVICE_ID))
		).map(
			bundleContext::getService
		).toList();
	}

	private static final Pattern _setting = Pattern.compile(
		"TypeSettingsProperties--(.+)--");

	private final Portal _portal;

}
