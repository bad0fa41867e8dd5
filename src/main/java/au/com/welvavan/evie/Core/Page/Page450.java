package au.com.welvavan.evie.Core.Page;

/** The page type 450, drawn from its layout. */
public class Page450 extends CorePage {
}
