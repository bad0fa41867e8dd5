package au.com.welvavan.evie.Core.Page;

/** The page type 500, drawn from its layout. */
public class Page500 extends CorePage {
}
