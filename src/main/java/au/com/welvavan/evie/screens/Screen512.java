package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 512, drawn from its layout. */
public class Screen512 extends CorePage {
}
