package au.com.welvavan.evie.Core.Page;

/** The page type 511, drawn from its layout. */
public class Page511 extends CorePage {
}
