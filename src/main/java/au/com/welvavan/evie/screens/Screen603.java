package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 603, drawn from its layout. */
public class Screen603 extends CorePage {
}
