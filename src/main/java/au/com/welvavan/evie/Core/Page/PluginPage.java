package au.com.welvavan.evie.Core.Page;

/** The page of a layout with plugins, drawn from its layout. */
public class PluginPage extends CorePage {
}
