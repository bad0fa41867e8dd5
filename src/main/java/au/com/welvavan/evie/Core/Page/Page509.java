package au.com.welvavan.evie.Core.Page;

/** The page type 509, drawn from its layout. */
public class Page509 extends CorePage {
}
