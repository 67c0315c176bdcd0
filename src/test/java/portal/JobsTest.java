/*
 * Runs the built bundle end to end. One Portal is started for the whole class, and each test sends
 * real HTTP requests to the Pages servlet under /lportal-ce/portal, then checks the HTML that the
 * bundle's components render into it. The get, post and send helpers fail a test on any status
 * other than 200. category cuts one fieldset out of a form page, and assertSaved round-trips a
 * setting through a POST and a fresh GET. All tests share that portal, so settings and recent
 * sites written by one test stay visible to the later ones.
 */
package portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.osgi.framework.Bundle;

/**
 * Each job of the bundle, run in the portal stand-in as an administrator meets it.
 */
class JobsTest {

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets Tomcat bind any free port, and uri reads the port actually bound from
		// portal.port.
		portal = new Portal(0);
	}

	@AfterAll
	static void stop() throws Exception {
		portal.stop();
	}

	@Test
	void buildsOneBundleWithEveryComponent() throws Exception {
		try (InputStream inputStream = Files.newInputStream(
				Path.of("target/classes/META-INF/MANIFEST.MF"))) {

			Attributes attributes = new Manifest(inputStream).getMainAttributes();

			assertEquals("lportal.ce", attributes.getValue("Bundle-SymbolicName"));
			assertEquals("/lportal-ce", attributes.getValue("Web-ContextPath"));
			// Service-Component lists the component descriptors, separated by commas. This count
			// must move together with the registered-service count in the next test whenever a
			// component is added.
			assertEquals(12, attributes.getValue("Service-Component").split(",").length);
		}
	}

	@Test
	void startActivatesEveryComponentWithItsReferences() {
		assertEquals(Bundle.ACTIVE, portal.bundle.getState());
		// Only services registered through the bundle's own context count here; those Portal
		// registers come from the system bundle. A component with an unsatisfied mandatory
		// reference registers nothing and lowers this number.
		assertEquals(12, portal.bundle.getRegisteredServices().length);
	}

	@Test
	void siteFormShowsAndSavesContentsUnderItsOwnCategory() throws Exception {
		// Sites are numbered from 20 in creation order, so groupId 20 is Guest, 21 is Sales and 22
		// is Support.
		String category = category(get("/form/sites.form?groupId=20"), "siteadminweb-contents");

		assertTrue(category.contains("<legend>Contents</legend>"));
		// The category's legend is translated, but the entry's heading shows its key unchanged.
		assertTrue(category.contains("<h3 id=\"siteadminweb-contents\">siteadminweb-contents</h3>"));
		assertSaved("/form/sites.form?groupId=20", "siteadminweb-contents");
	}

	@Test
	void pageFormShowsAndSavesExtraUnderAdvanced() throws Exception {
		String category = category(get("/form/layout.form?groupId=21"), "advanced");

		assertTrue(category.contains("<h3 id=\"extra\">Extra</h3>"));
		assertTrue(
			category.contains(
				"itemSelectedEventName=extraImageSelected&criteria=ImageItemSelectorCriterion"));
		assertSaved("/form/layout.form?groupId=21", "extra");
	}

	/**
	 * Each row is key,label. The key builds both the heading id and the event name, so banner must
	 * produce bannerImageSelected.
	 */
	@CsvSource({"banner,Banner", "favicon,Favicon", "logos,Logos"})
	@ParameterizedTest
	void sitePagesFormShowsAndSavesImageUnderLookAndFeel(String key, String label)
		throws Exception {

		String category = category(get("/form/layout.set.form?groupId=22"), "look-and-feel");

		assertTrue(category.contains("<h3 id=\"" + key + "\">" + label + "</h3>"));
		assertTrue(
			category.contains(
				"itemSelectedEventName=" + key +
					"ImageSelected&criteria=ImageItemSelectorCriterion"));
		assertSaved("/form/layout.set.form?groupId=22", key);
	}

	@CsvSource({"layoutset-apps,Apps", "layoutset-socialnetworks,Social Networks"})
	@ParameterizedTest
	void sitePagesFormShowsAndSavesSectionUnderTranslatedLabel(String key, String label)
		throws Exception {

		// This uses Guest again, as the sites.form test does, but each form id keeps its own
		// settings map, so the two tests don't share values.
		String category = category(get("/form/layout.set.form?groupId=20"), key);

		assertTrue(category.contains("<legend>" + label + "</legend>"));
		assertTrue(category.contains("<h3 id=\"" + key + "\">" + key + "</h3>"));
		assertSaved("/form/layout.set.form?groupId=20", key);
	}

	@Test
	void controlMenuShowsDataIconToCompanyAdministratorOnly() throws Exception {
		assertTrue(get("/control_menu?user=admin").contains("<li class=\"control-menu-nav-item\" id=\"data\">"));
		// Any user other than admin is not a company administrator, so the data entry must not
		// render at all.
		assertFalse(get("/control_menu?user=member").contains("id=\"data\""));
	}

	/**
	 * The member opens Sales (21) and then Support (22). Recent sites are kept per user with the
	 * latest first, so Support must come before Sales and close the list. Sites opened by admin in
	 * other tests don't appear.
	 */
	@Test
	void productMenuShowsRecentSitesAndSiteSelector() throws Exception {
		get("/form/sites.form?groupId=21&user=member");
		get("/form/layout.set.form?groupId=22&user=member");

		String page = get("/product_menu?user=member");

		assertTrue(page.contains("<div class=\"panel-category\" id=\"site-apps\"><h2>Apps</h2>"));
		assertTrue(
			page.matches(
				"(?s).*<li><a href=\"/web/support\">Support</a></li>\\s*" +
					"<li><a href=\"/web/sales\">Sales</a></li>\\s*</ul>.*"));
		assertTrue(
			page.contains(
				"itemSelectedEventName=selectSite&criteria=SiteItemSelectorCriterion"));
	}

	/**
	 * A value typed into the setting's input is saved by the form and shown again, escaped; an
	 * empty one saves as empty.
	 */
	static void assertSaved(String form, String key) throws Exception {
		// The setting's input name follows the TypeSettingsProperties--key-- pattern that Pages
		// parses from a POST.
		String input = "<input name=\"TypeSettingsProperties--" + key + "--\" value=\"";

		// The markup must come back with its angle brackets and quotes escaped. The GET that
		// follows proves the value was stored, not just echoed by the POST's own page.
		assertTrue(post(form, key, "<b> \"new\"").contains(input + "&lt;b&gt; &quot;new&quot;\""));
		assertTrue(get(form).contains(input + "&lt;b&gt; &quot;new&quot;\""));
		// An empty value overwrites the earlier one, so the input must then render with an empty
		// value attribute.
		assertTrue(post(form, key, "").contains(input + "\""));
		assertTrue(get(form).contains(input + "\""));
	}

	static String category(String page, String key) {
		// The slice runs from the category's opening tag to the first closing tag after it, which
		// assumes the category holds no nested fieldset.
		int start = page.indexOf("<fieldset id=\"" + key + "\">");

		// The key is the failure message, naming the category that wasn't found.
		assertTrue(start >= 0, key);

		return page.substring(start, page.indexOf("</fieldset>", start));
	}

	static String get(String path) throws Exception {
		return send(HttpRequest.newBuilder(uri(path)));
	}

	static String post(String path, String key, String value) throws Exception {
		// The setting's name and value are each form-urlencoded, so a space in the value is sent
		// as + and < as %3C.
		return send(
			HttpRequest.newBuilder(
				uri(path)
			).header(
				"Content-Type", "application/x-www-form-urlencoded"
			).POST(
				HttpRequest.BodyPublishers.ofString(
					URLEncoder.encode(
						"TypeSettingsProperties--" + key + "--", StandardCharsets.UTF_8) +
						"=" + URLEncoder.encode(value, StandardCharsets.UTF_8))
			));
	}

	static String send(HttpRequest.Builder builder) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(
			builder.build(), HttpResponse.BodyHandlers.ofString());

		// Pages wraps any exception in a ServletException, which surfaces here as a non-200 status
		// and fails the calling test.
		assertEquals(200, response.statusCode());

		return response.body();
	}

	static URI uri(String path) {
		return URI.create(
			"http://localhost:" + portal.port + "/lportal-ce/portal" + path);
	}

	static Portal portal;

}
