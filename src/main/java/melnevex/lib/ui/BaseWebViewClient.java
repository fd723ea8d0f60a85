package melnevex.lib.ui;

import android.webkit.WebViewClient;

/**
 * The web view client the app's checkout pages start from: pages, redirects and link clicks stay
 * in the web view, and each screen overrides the page callbacks (started, finished) it watches.
 */
public class BaseWebViewClient extends WebViewClient {
}
