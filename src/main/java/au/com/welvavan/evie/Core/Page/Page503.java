package au.com.welvavan.evie.Core.Page;

/** The page type 503, drawn from its layout. */
public class Page503 extends CorePage {
}
