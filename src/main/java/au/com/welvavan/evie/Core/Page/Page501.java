package au.com.welvavan.evie.Core.Page;

/** The page type 501, drawn from its layout. */
public class Page501 extends CorePage {
}
