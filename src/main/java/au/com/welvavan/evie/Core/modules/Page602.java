package au.com.welvavan.evie.Core.modules;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 602, drawn from its layout. */
public class Page602 extends CorePage {
}
