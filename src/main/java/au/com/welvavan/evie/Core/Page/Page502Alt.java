package au.com.welvavan.evie.Core.Page;

/** The page type 502 with feature 4017, drawn from its layout. */
public class Page502Alt extends CorePage {
}
