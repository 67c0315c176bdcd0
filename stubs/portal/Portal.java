/*
 * Stand-in for Liferay Portal, the host that loads this bundle, which can't be had here. Real
 * embedded Tomcat serves the bundle's JSPs in the /lportal-ce context, real Felix and SCR activate
 * its components, and the small stand-ins below answer for the portal's own services and data.
 */
package portal;

import com.liferay.application.list.GroupProvider;
import com.liferay.item.selector.ItemSelector;
import com.liferay.item.selector.ItemSelectorCriterion;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorCategory;
import com.liferay.portal.kernel.util.Html;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.site.util.GroupURLProvider;
import com.liferay.site.util.RecentGroupManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import javax.portlet.PortletRequest;
import javax.portlet.PortletURL;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.felix.framework.FrameworkFactory;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class Portal {

	public static void main(String[] args) throws Exception {
		Portal portal = new Portal(Integer.getInteger("port", 8080));

		System.out.println(
			"Portal stand-in: http://localhost:" + portal.port +
				"/lportal-ce/portal/form/sites.form");

		portal.tomcat.getServer().await();
	}

	public Portal(int port) throws Exception {
		Path classes = Path.of("target/classes").toAbsolutePath();

		tomcat = new Tomcat();

		tomcat.setBaseDir("target/tomcat");
		tomcat.getConnector().setPort(port);
		tomcat.getConnector().setProperty("address", "localhost");

		Context context = tomcat.addWebapp(
			"/lportal-ce", classes.resolve("META-INF/resources").toString());

		context.setParentClassLoader(Portal.class.getClassLoader());
		((StandardJarScanner)context.getJarScanner()).setScanClassPath(false);
		Tomcat.addServlet(context, "portal", new Pages(this));
		context.addServletMappingDecoded("/portal/*", "portal");

		tomcat.start();

		this.port = tomcat.getConnector().getLocalPort();

		// The portal exports its API to the bundles: here, every package the bundle imports.

		String imports = header(
			classes.resolve("META-INF/MANIFEST.MF").toUri().toURL(),
			"Import-Package"
		).replaceAll(
			";version=\"[\\[(]?([\\d.]+)[^\"]*\"", ";version=$1"
		);

		framework = new FrameworkFactory().newFramework(
			Map.of(
				Constants.FRAMEWORK_STORAGE, "target/felix-cache",
				Constants.FRAMEWORK_STORAGE_CLEAN,
				Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
				Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
				Arrays.stream(
					imports.split(",")
				).filter(
					clause -> !clause.startsWith("java.")
				).collect(
					Collectors.joining(",")
				)));

		framework.start();

		BundleContext bundleContext = framework.getBundleContext();

		bundleContext.registerService(
			ServletContext.class, context.getServletContext(),
			new Hashtable<>(Map.of("osgi.web.symbolicname", "lportal.ce")));
		bundleContext.registerService(
			ItemSelector.class,
			proxy(
				ItemSelector.class, "getItemSelectorURL",
				(method, args) -> itemSelectorURL(
					(String)args[args.length - 2],
					(ItemSelectorCriterion[])args[args.length - 1])),
			null);
		bundleContext.registerService(
			GroupProvider.class,
			proxy(
				GroupProvider.class, "getGroup|setGroup",
				(method, args) -> {
					HttpSession session = ((HttpServletRequest)args[0]).getSession();

					if (method.equals("getGroup")) {
						return session.getAttribute("group");
					}

					session.setAttribute("group", args[1]);

					return null;
				}),
			null);
		bundleContext.registerService(
			GroupURLProvider.class, new FriendlyGroupURLProvider(), null);
		bundleContext.registerService(
			RecentGroupManager.class, recentGroupManager, null);

		// The host's own categories, which the bundle's entries join

		bundleContext.registerService(
			FormNavigatorCategory.class,
			hostCategory("layout.set.form", "look-and-feel"),
			new Hashtable<>(Map.of("form.navigator.category.order", 200)));
		bundleContext.registerService(
			FormNavigatorCategory.class,
			hostCategory("layout.form", "advanced"),
			new Hashtable<>(Map.of("form.navigator.category.order", 100)));

		new HtmlUtil().setHtml(
			proxy(Html.class, "escape|escapeAttribute", (method, args) -> escape((String)args[0])));

		// The DS runtime, then the bundle itself, from target/classes

		Map<String, URL> jars = new HashMap<>();

		for (URL url : Collections.list(
				Portal.class.getClassLoader().getResources(
					"META-INF/MANIFEST.MF"))) {

			jars.put(header(url, "Bundle-SymbolicName"), url);
		}

		List<Bundle> bundles = new ArrayList<>();

		for (String symbolicName :
				List.of(
					"org.osgi.util.function", "org.osgi.util.promise",
					"org.osgi.service.component", "org.apache.felix.scr")) {

			String url = jars.get(symbolicName).toString();

			bundles.add(
				bundleContext.installBundle(
					url.substring(4, url.indexOf("!/"))));
		}

		bundle = bundleContext.installBundle("reference:" + classes.toUri());

		// Only the bundle's own Language.properties is loaded, so a key that only the portal's
		// resources translate comes back as the key itself, unlike in the portal.
		Properties language = new Properties();

		try (InputStream inputStream = bundle.getEntry(
				"content/Language.properties").openStream()) {

			language.load(inputStream);
		}

		new LanguageUtil().setLanguage(
			proxy(
				Language.class, "get",
				(method, args) -> language.getProperty(
					(String)args[1], (String)args[1])));

		bundles.add(bundle);

		for (Bundle installed : bundles) {
			installed.start();
		}

		for (String name : List.of("Guest", "Sales", "Support")) {
			Site site = new Site(20 + sites.size(), name);

			sites.put(site.groupId, site);
		}
	}

	public void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
		tomcat.stop();
		tomcat.destroy();
	}

	static String header(URL manifestURL, String name) throws IOException {
		try (InputStream inputStream = manifestURL.openStream()) {
			return new Manifest(inputStream).getMainAttributes().getValue(name);
		}
	}

	static String escape(String text) {
		return text.replace(
			"&", "&amp;"
		).replace(
			"<", "&lt;"
		).replace(
			">", "&gt;"
		).replace(
			"\"", "&quot;"
		).replace(
			"'", "&#39;"
		);
	}

	/**
	 * Answers the members named by the pattern and refuses every other.
	 */
	static <T> T proxy(
		Class<T> type, String members,
		BiFunction<String, Object[], Object> answer) {

		// Any member the pattern doesn't name, including toString, equals and hashCode, throws
		// UnsupportedOperationException. Each such object therefore does far less than the
		// portal's real service or model of that type.
		InvocationHandler invocationHandler = (proxy, method, args) -> {
			if (method.getName().matches(members)) {
				return answer.apply(method.getName(), args);
			}

			throw new UnsupportedOperationException(method.toString());
		};

		return type.cast(
			Proxy.newProxyInstance(
				Portal.class.getClassLoader(), new Class<?>[] {type},
				invocationHandler));
	}

	static PortletURL itemSelectorURL(
		String itemSelectedEventName, ItemSelectorCriterion[] criteria) {

		String url =
			"/group/control_panel/manage?p_p_id=item_selector" +
				"&itemSelectedEventName=" + itemSelectedEventName +
					"&criteria=" +
						Arrays.stream(
							criteria
						).map(
							criterion -> criterion.getClass().getSimpleName()
						).collect(
							Collectors.joining(",")
						);

		return proxy(PortletURL.class, "toString", (method, args) -> url);
	}

	static String user(HttpServletRequest request) {
		String user = request.getParameter("user");

		// With no user parameter every request counts as admin, whereas the portal takes the user
		// from the signed-in session.
		return (user == null) ? "admin" : user;
	}

	final Bundle bundle;
	final Framework framework;
	final int port;
	final RecentGroupManager recentGroupManager = new UserRecentGroupManager();
	final Map<Long, Site> sites = new LinkedHashMap<>();
	final Tomcat tomcat;

	/**
	 * A site, with the settings of the site itself, of its home page and of its public pages, as the
	 * portal's Group, Layout and LayoutSet models answer them, each under the id of its form.
	 */
	static class Site {

		Site(long groupId, String name) {
			this.groupId = groupId;
			this.name = name;

			group = (Group)model(Group.class, "sites.form");

			model(Layout.class, "layout.form");
			model(LayoutSet.class, "layout.set.form");
		}

		Object model(Class<?> type, String formId) {
			Map<String, String> settings = new ConcurrentHashMap<>();

			Object model = proxy(
				type,
				"getGroupId|getDescriptiveName|getFriendlyURL|" +
					"getTypeSettingsProperty|getSettingsProperty",
				(method, args) -> switch (method) {
					case "getGroupId" -> groupId;
					case "getDescriptiveName" -> name;
					// The friendly URL is derived from the name, so Sales gives /sales, whereas a
					// portal site keeps the friendly URL it was given.
					case "getFriendlyURL" -> "/" + name.toLowerCase();
					default -> settings.get(args[0]);
				});

			models.put(formId, model);
			this.settings.put(formId, settings);

			return model;
		}

		final Group group;
		final long groupId;
		final Map<String, Object> models = new HashMap<>();
		final String name;
		final Map<String, Map<String, String>> settings = new HashMap<>();

	}

	/**
	 * The portal's own category of a form, which entries of the bundle join.
	 */
	static FormNavigatorCategory hostCategory(String formNavigatorId, String key) {
		// getLabel answers the key itself, untranslated, unlike the portal's own categories, which
		// return a label for the locale.
		return proxy(
			FormNavigatorCategory.class, "getFormNavigatorId|getKey|getLabel",
			(method, args) -> method.equals("getFormNavigatorId") ? formNavigatorId : key);
	}

	/**
	 * Links a site to its public pages.
	 */
	static class FriendlyGroupURLProvider extends GroupURLProvider {

		@Override
		public String getGroupURL(Group group, PortletRequest portletRequest) {
			return "/web" + group.getFriendlyURL();
		}

	}

	/**
	 * Remembers, for each signed-in user, the sites whose forms the user opened, the latest first.
	 */
	static class UserRecentGroupManager extends RecentGroupManager {

		@Override
		public synchronized void addRecentGroup(
			HttpServletRequest request, Group group) {

			List<Group> groups = _recentGroups.computeIfAbsent(
				user(request), user -> new ArrayList<>());

			groups.removeIf(recent -> recent.getGroupId() == group.getGroupId());
			groups.add(0, group);
		}

		@Override
		public synchronized List<Group> getRecentGroups(
			HttpServletRequest request) {

			return new ArrayList<>(
				_recentGroups.getOrDefault(user(request), List.of()));
		}

		private final Map<String, List<Group>> _recentGroups = new HashMap<>();

	}

}
