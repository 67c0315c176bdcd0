/*
 * Registers a Declarative Services component that adds a category with the key
 * siteadminweb-contents to the form navigator sites.form. Both strings are fixed, and the label is
 * resolved for each locale from the key.
 */
package as.asac.modules.siteadminweb.contents;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorCategory;

import java.util.Locale;

import org.osgi.service.component.annotations.Component;

/**
 * Defines the "siteadminweb-contents" section of "sites.form". SiteAdminWebContentsFormNavigatorEntry
 * joins it by returning this same key from getCategoryKey.
 */
@Component(property = {
        "form.navigator.category.order:Integer=0"
}, service = FormNavigatorCategory.class)
public class SiteAdminWebContentsFormNavigatorCategory implements FormNavigatorCategory {

    public SiteAdminWebContentsFormNavigatorCategory() {
    }

    @Override
    public String getFormNavigatorId() {
        // Entries land in this category only when their form navigator id matches this value and
        // their category key matches getKey.
        return "sites.form";
    }

    @Override
    public String getKey() {
        return "siteadminweb-contents";
    }

    // The key is looked up in the language resources, and the key itself is shown when no
    // translation exists.
    @Override
    public String getLabel(Locale locale) {
         return LanguageUtil.get(locale, getKey());
    }
}
