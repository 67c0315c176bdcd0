/*
 * Registers a category with key "layoutset-apps" in the "layout.set.form" navigator. Entries in
 * that form whose getCategoryKey returns the same key are grouped under it.
 */
package as.asac.modules.webexperience.layoutadminweb.layoutset.apps;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorCategory;

import java.util.Locale;

import org.osgi.service.component.annotations.Component;

@Component(property = {
        "form.navigator.category.order:Integer=0"
}, service = FormNavigatorCategory.class)
public class LayoutSetAppsFormNavigatorCategory implements FormNavigatorCategory {

    public LayoutSetAppsFormNavigatorCategory() {
    }

    @Override
    public String getFormNavigatorId() {
        return "layout.set.form";
    }

    @Override
    public String getKey() {
        return "layoutset-apps";
    }


    // Looks the key up in the portal's language resources, so the displayed text comes from the
    // "layoutset-apps" language key.
    @Override
    public String getLabel(Locale locale) {
         return LanguageUtil.get(locale, getKey());
    }
}
