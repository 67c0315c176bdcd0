/*
 * Adds an "Extra" entry under the "advanced" category of the "layout.form" navigator that renders
 * extra.jsp. Declarative services inject two things: the servlet context the JSP is resolved in
 * and an ItemSelector. On each render, include stores the selector in the request, then the base
 * class includes the JSP, which can read it there.
 */
package as.asac.modules.webexperience.layoutadminweb.layout;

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

@Component(
   immediate = true,
   property = {
      "form.navigator.entry.order:Integer=95"
   },
   service = FormNavigatorEntry.class
)
public class LayoutExtraFormNavigatorEntry extends BaseJSPFormNavigatorEntry<LayoutSet> implements FormNavigatorEntry<LayoutSet> {

    public LayoutExtraFormNavigatorEntry() {
    }

    @Override
    public String getCategoryKey() {
        return "advanced";
    }

    @Override
    public String getKey() {
        return "extra";
    }

   @Override
   protected String getJspPath() {
      return "/web-experience/layout-admin-web/layout/advanced/extra.jsp";
   }

    @Override
    public String getFormNavigatorId() {
        return "layout.form";
    }

    // Returns the fixed text "Extra" whatever the locale, so the label is never translated.
    public String getLabel(Locale locale) {
        return "Extra";
    }

    // The filter binds the servlet context of the lportal.ce bundle, so getJspPath must name a JSP
    // that exists in that web context.
    @Override
    @Reference(target = "(osgi.web.symbolicname=lportal.ce)", unbind = "-")
    public void setServletContext(ServletContext servletContext) {
        super.setServletContext(servletContext);
    }
    
   @Reference(unbind="-")
   public void setItemSelector(ItemSelector itemSelector) {
      _itemSelector = itemSelector;
   }
   // The attribute has to be set before super.include, because the JSP runs inside that call. The
   // JSP must look it up under exactly "_itemSelector".
   @Override
   public void include(HttpServletRequest request, HttpServletResponse response) throws IOException {
      request.setAttribute("_itemSelector", _itemSelector); 
      super.include(request, response); 
   }

   @Reference
   private ItemSelector _itemSelector;
}
