package au.com.welvavan.evie.Core.Page;

/** The page type 513, drawn from its layout. */
public class Page513 extends CorePage {
}
