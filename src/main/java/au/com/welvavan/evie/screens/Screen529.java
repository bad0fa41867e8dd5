package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 529, drawn from its layout. */
public class Screen529 extends CorePage {
}
