package au.com.welvavan.evie.Core.Page;

/** The page type 522, drawn from its layout. */
public class Page522 extends CorePage {
}
