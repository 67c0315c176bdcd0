/*
 * Adds a tab to the "sites.form" form navigator that renders contents.jsp for a LayoutSet, under
 * the category key "siteadminweb-contents". The portal picks up each FormNavigatorEntry service
 * and matches it to a form by getFormNavigatorId and to a category by getCategoryKey. The base
 * class then includes the JSP at getJspPath through the servlet context injected below.
 */
package as.asac.modules.siteadminweb.contents;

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
public class SiteAdminWebContentsFormNavigatorEntry extends BaseJSPFormNavigatorEntry<LayoutSet> implements FormNavigatorEntry<LayoutSet> {

    public SiteAdminWebContentsFormNavigatorEntry() {
    }

    @Override
    public String getCategoryKey() {
        return "siteadminweb-contents";
    }

    @Override
    public String getKey() {
        return "siteadminweb-contents";
    }

    @Override
    protected String getJspPath() {
        return "/site-admin-web/contents.jsp";
    }

    @Override
    public String getFormNavigatorId() {
        return "sites.form";
    }

    @Override
    public String getLabel(Locale locale) {
        return "siteadminweb-contents";
    }

    // The target filter binds the servlet context of the bundle whose symbolic name is lportal.ce,
    // and the JSP path is resolved inside it; unbind "-" declares no unbind method.
    @Override
    @Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
    public void setServletContext(ServletContext servletContext) {
        super.setServletContext(servletContext);
    }
}
