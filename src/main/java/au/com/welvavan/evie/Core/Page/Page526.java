package au.com.welvavan.evie.Core.Page;

/** The page type 526, drawn from its layout. */
public class Page526 extends CorePage {
}
