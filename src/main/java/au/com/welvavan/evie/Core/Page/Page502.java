package au.com.welvavan.evie.Core.Page;

/** The page type 502, drawn from its layout. */
public class Page502 extends CorePage {
}
