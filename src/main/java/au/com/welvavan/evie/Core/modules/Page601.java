package au.com.welvavan.evie.Core.modules;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 601, drawn from its layout. */
public class Page601 extends CorePage {
}
