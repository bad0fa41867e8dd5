package au.com.welvavan.evie.Core.Page;

/** The page type 524, drawn from its layout. */
public class Page524 extends CorePage {
}
