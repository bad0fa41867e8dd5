package au.com.welvavan.evie;

import au.com.welvavan.evie.Core.base.BaseActivity;

/**
 * Tests that start from the demo project's root screen.
 */
public abstract class DemoAppTest extends AppTest {
    /**
     * Set by openDemo; open() needs it, so openDemo must run first.
     */
    protected BaseActivity root;

    protected void openDemo() throws Exception {
        root = openProject();
    }

    /** Opens the module from the root, as its menu does. */
    protected void open(int template, int module) {
        open(root, template, module);
    }
}
