package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 514, drawn from its layout. */
public class Screen514 extends CorePage {
}
