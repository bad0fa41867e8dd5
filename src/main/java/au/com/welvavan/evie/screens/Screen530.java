package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.Page.CorePage;

/** The page type 530, drawn from its layout. */
public class Screen530 extends CorePage {
}
