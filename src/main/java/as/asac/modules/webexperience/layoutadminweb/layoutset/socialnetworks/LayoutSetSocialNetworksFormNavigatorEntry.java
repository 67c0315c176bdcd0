/*
 * Adds a tab to "layout.set.form" that renders socialnetworks.jsp. Its entry key and category key
 * are both "layoutset-socialnetworks", so it is grouped under the category that
 * LayoutSetSocialNetworksFormNavigatorCategory registers with that key. The JSP is included
 * through the servlet context injected below.
 */
package as.asac.modules.webexperience.layoutadminweb.layoutset.socialnetworks;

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
public class LayoutSetSocialNetworksFormNavigatorEntry extends BaseJSPFormNavigatorEntry<LayoutSet> implements FormNavigatorEntry<LayoutSet> {

    public LayoutSetSocialNetworksFormNavigatorEntry() {
    }

    @Override
    public String getCategoryKey() {
        return "layoutset-socialnetworks";
    }

    @Override
    public String getKey() {
        return "layoutset-socialnetworks";
    }

   @Override
   protected String getJspPath() {
      return "/web-experience/layout-admin-web/layoutset/socialnetworks/socialnetworks.jsp";
   }

    @Override
    public String getFormNavigatorId() {
        return "layout.set.form";
    }

    // The locale is not consulted here; the raw key string is returned as the label.
    @Override
    public String getLabel(Locale locale) {
        return "layoutset-socialnetworks";
    }

    // Binds the servlet context of the lportal.ce bundle, and socialnetworks.jsp is looked up in
    // it.
    @Override
    @Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
    public void setServletContext(ServletContext servletContext) {
        super.setServletContext(servletContext);
    }

}
