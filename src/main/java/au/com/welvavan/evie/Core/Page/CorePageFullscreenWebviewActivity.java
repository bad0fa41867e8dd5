/*
 * Shows, over the whole screen in a JavaScript-enabled WebView, the address in field 2 of the item
 * named by the intent's templateId and moduleId extras.
 */
package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppDatabase;

/**
 * Page type 461: the web page that the module's field 2 links to, over the whole screen.
 */
public class CorePageFullscreenWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0.
        int templateId = getIntent().getIntExtra("templateId", 0);
        int moduleId = getIntent().getIntExtra("moduleId", 0);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(AppDatabase.getInstance(this).getString(templateId, moduleId, 2));
    }
}
