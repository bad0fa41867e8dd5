package au.com.welvavan.evie.Core.Page;

/** The page type 519, drawn from its layout. */
public class Page519 extends CorePage {
}
