package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BasePage;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.holyrosary.R;

/**
 * A document shown in a web view under its title: an attachment's title and address, or a system
 * module's title (field 1) and document (field 43; an address not starting with "http" is a
 * document on the server's media path).
 */
public class DocumentFragment extends BasePage {
    private String title;
    private String url;

    public void setItem(ContentItem item) {
        currentItem = item;
        moduleId = item.getModuleId();
    }

    public void setTitleAndUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public void setIndex(int index) {
        // The index is the page's place on the stack.
        setStackId(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An item from setItem overrides setTitleAndUrl. Its fields are read only when the view is
        // created.
        if (currentItem != null) {
            AppDatabase db = AppDatabase.getInstance(getHostContext());
            title = db.getString(currentItem, 1);
            url = db.getString(currentItem, 43);
            // "https" also passes this test. Example: "booklet.html" becomes the media URL
            // followed by "booklet.html".
            if (!url.startsWith("http")) {
                url = ServerConfig.getMediaUrl() + url;
            }
        }
        View page = inflater.inflate(R.layout.document_fragment, container, false);
        ((TextView) page.findViewById(R.id.document_title)).setText(title);
        WebView web = (WebView) page.findViewById(R.id.document_web);
        // With a client set, links load inside this web view instead of being handed to another
        // app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        return page;
    }
}
