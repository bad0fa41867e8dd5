package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.content.ContentItem;

/** The page type 526: the project's welcome, the items of template 2, on the layout it is handed. */
public class Page526 extends CorePage {
    @Override
    public void setup(PageTemplate layout, int moduleId, ContentItem callback) {
        // Set before super.setup. This changes the handed layout object itself, so every holder of
        // it sees template 2.
        layout.templateId = 2;
        super.setup(layout, moduleId, callback);
    }
}
