package au.com.welvavan.evie.Core.Page;

/** The page type 515, drawn from its layout. */
public class Page515 extends CorePage {
}
