package au.com.welvavan.evie.Core.Page;

/** The page type 301 and 303 for template 20, drawn from its layout. */
public class LinkedDetailPage extends CorePage {
}
