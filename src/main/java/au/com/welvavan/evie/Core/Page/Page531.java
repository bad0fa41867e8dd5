package au.com.welvavan.evie.Core.Page;

/** The page type 531, drawn from its layout. */
public class Page531 extends CorePage {
}
