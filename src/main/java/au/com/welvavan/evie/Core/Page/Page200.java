package au.com.welvavan.evie.Core.Page;

/** The page type 200, drawn from its layout. */
public class Page200 extends CorePage {
}
