package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 528, drawn from its layout. */
public class Screen528 extends CorePage {
}
