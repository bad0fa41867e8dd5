package au.com.welvavan.evie.Core.Page;

/** The page type 100, drawn from its layout. */
public class Page100 extends CorePage {
}
