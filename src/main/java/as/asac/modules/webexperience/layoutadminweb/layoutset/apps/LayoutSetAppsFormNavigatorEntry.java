/*
 * Adds a tab to "layout.set.form" that renders apps.jsp. Its category key and entry key are both
 * "layoutset-apps", so it falls under the category that LayoutSetAppsFormNavigatorCategory
 * registers with that key. The base class includes the JSP from the servlet context injected
 * below.
 */
package as.asac.modules.webexperience.layoutadminweb.layoutset.apps;

import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.servlet.taglib.ui.BaseJSPFormNavigatorEntry;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorEntry;

import java.util.Locale;

import javax.servlet.ServletContext;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(immediate = true, property = {
        "form.navigator.entry.order:Integer=180"
}, service = FormNavigatorEntry.class)
public class LayoutSetAppsFormNavigatorEntry extends BaseJSPFormNavigatorEntry<LayoutSet> implements FormNavigatorEntry<LayoutSet> {

    public LayoutSetAppsFormNavigatorEntry() {
    }

    @Override
    public String getCategoryKey() {
        return "layoutset-apps";
    }

    @Override
    public String getKey() {
        return "layoutset-apps";
    }

   @Override
   protected String getJspPath() {
      return "/web-experience/layout-admin-web/layoutset/apps/apps.jsp";
   }



    @Override
    public String getFormNavigatorId() {
        return "layout.set.form";
    }

    // The locale is not consulted here; the raw key string is returned as the label.
    @Override
    public String getLabel(Locale locale) {
        return "layoutset-apps";
    }

    // Binds the servlet context of the lportal.ce bundle; apps.jsp must exist in that context.
    @Override
    @Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
    public void setServletContext(ServletContext servletContext) {
        super.setServletContext(servletContext);
    }

}
