package au.com.welvavan.evie.Core.modules;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 604, drawn from its layout. */
public class Page604 extends CorePage {
}
