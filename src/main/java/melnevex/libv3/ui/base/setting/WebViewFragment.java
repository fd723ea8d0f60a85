/*
 * An Activity that loads the url from its intent extras into a WebView with JavaScript and zoom
 * enabled. It keeps link navigation inside that WebView and uses the canBack extra to decide
 * whether Back steps through page history.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import melnevex.libv3.AppResources;

public class WebViewFragment extends Activity {
    private WebView webView = null;
    private String url = "";
    private String pageName = "";
    private Bundle extras;
    private boolean canBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.LayoutIds.activity_web_view);

        webView = (WebView) findViewById(AppResources.ViewIds.web_view);
        extras = this.getIntent().getExtras();
        // The extras must carry url. A missing canBack reads as false, so Back is swallowed
        // whenever the page has history.
        url = extras.getString("url");
        pageName = extras.getString("name");
        canBack = extras.getBoolean("canBack");
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);

        final WebViewClient webViewClient = new LinkWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);

    }

    public class LinkWebViewClient extends WebViewClient {
        private Activity activity;

        public LinkWebViewClient(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same view and returning true keeps navigation here instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, Back is swallowed if canBack is false and goes to the previous
        // page otherwise. In every other case the key goes to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (!canBack) return true;
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
