package au.com.welvavan.evie.Core.Page;

/** The page type 510 for module 2, drawn from its layout. */
public class Page510Main extends CorePage {
}
