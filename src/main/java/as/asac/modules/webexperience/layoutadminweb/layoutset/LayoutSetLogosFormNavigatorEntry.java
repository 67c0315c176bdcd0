/*
 * Adds a "Logos" entry to the "look-and-feel" category of the "layout.set.form" navigator that
 * renders logos.jsp. It uses entry order 170 like the banner and favicon entries. The servlet
 * context and an ItemSelector come from declarative services. include stores the selector as a
 * request attribute and then lets the base class include the JSP.
 */
package as.asac.modules.webexperience.layoutadminweb.layoutset;

import com.liferay.item.selector.ItemSelector;
import com.liferay.portal.kernel.model.LayoutSet;
import com.liferay.portal.kernel.servlet.taglib.ui.BaseJSPFormNavigatorEntry;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorEntry;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(immediate = true, property = {
        "form.navigator.entry.order:Integer=170"
}, service = FormNavigatorEntry.class)
public class LayoutSetLogosFormNavigatorEntry extends BaseJSPFormNavigatorEntry<LayoutSet> implements FormNavigatorEntry<LayoutSet> {

    public LayoutSetLogosFormNavigatorEntry() {
    }

    @Override
    public String getCategoryKey() {
        return "look-and-feel";
    }

    @Override
    public String getKey() {
        return "logos";
    }

   @Override
   protected String getJspPath() {
      return "/web-experience/layout-admin-web/layoutset/look-and-feel/logos.jsp";
   }

    @Override
    public String getFormNavigatorId() {
        return "layout.set.form";
    }

    // The locale is ignored, so the label "Logos" is the same in every language.
    @Override
    public String getLabel(Locale locale) {
        return "Logos";
    }

    // Binds the servlet context of the lportal.ce bundle, and logos.jsp is looked up in it.
    @Override
    @Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
    public void setServletContext(ServletContext servletContext) {
        super.setServletContext(servletContext);
    }
    
    
   @Reference(unbind="-")
   public void setItemSelector(ItemSelector itemSelector) {
      _itemSelector = itemSelector;
   }
   // The JSP reads "_itemSelector" while super.include runs, so the attribute is set before that
   // call.
   @Override
   public void include(HttpServletRequest request, HttpServletResponse response) throws IOException {
      request.setAttribute("_itemSelector", _itemSelector); 
      super.include(request, response); 
   }
    
   @Reference
   private ItemSelector _itemSelector; 
}
