package au.com.welvavan.evie.Core.modules;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 600, drawn from its layout. */
public class Page600 extends CorePage {
}
