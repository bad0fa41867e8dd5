package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 521, drawn from its layout. */
public class Screen521 extends CorePage {
}
