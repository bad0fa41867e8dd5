package au.com.welvavan.evie.Core.Page;

/** The page type 510, drawn from its layout. */
public class Page510 extends CorePage {
}
