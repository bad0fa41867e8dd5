package au.com.welvavan.evie.Core.Page;

/** The page type 101, drawn from its layout. */
public class Page101 extends CorePage {
}
