package au.com.welvavan.evie.Core.Page;

/** The page type 506, drawn from its layout. */
public class Page506 extends CorePage {
}
