/*
 * Adds a "Banner" entry to the "look-and-feel" category of the "layout.set.form" navigator that
 * renders banner.jsp. The entry order 170 is the same as the favicon and logos entries.
 * Declarative services inject the servlet context the JSP is resolved in, plus an ItemSelector.
 * include puts the selector in the request before the base class renders the JSP, so the page can
 * use it.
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
public class LayoutSetBannerFormNavigatorEntry extends BaseJSPFormNavigatorEntry<LayoutSet> implements FormNavigatorEntry<LayoutSet> {

    public LayoutSetBannerFormNavigatorEntry() {
    }

    @Override
    public String getCategoryKey() {
        return "look-and-feel";
    }

    @Override
    public String getKey() {
        return "banner";
    }

   @Override
   protected String getJspPath() {
      return "/web-experience/layout-admin-web/layoutset/look-and-feel/banner.jsp";
   }

    @Override
    public String getFormNavigatorId() {
        return "layout.set.form";
    }

    // The locale is ignored, so the label "Banner" is the same in every language.
    public String getLabel(Locale locale) {
        return "Banner";
    }

    // Binds the servlet context of the lportal.ce bundle, and banner.jsp is looked up in it.
    @Override
    @Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
    public void setServletContext(ServletContext servletContext) {
        super.setServletContext(servletContext);
    }
    
   @Reference(unbind="-")
   public void setItemSelector(ItemSelector itemSelector) { 
      _itemSelector = itemSelector;
   }
   // The selector must be in the request before super.include runs the JSP, which reads it under
   // the name "_itemSelector".
   @Override
   public void include(HttpServletRequest request, HttpServletResponse response) throws IOException {
      request.setAttribute("_itemSelector", _itemSelector); 
      super.include(request, response); 
   }
    
   @Reference
   private ItemSelector _itemSelector;
}
