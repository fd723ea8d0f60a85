/*
 * Exposes methods that script in a WebView page can call through the @JavascriptInterface bridge.
 * Each one forwards its argument to the ReaderEventListener under a callback whose name differs
 * from the bridge method: for example, pageCount goes to onProgress, readyDocument to onReset and
 * finishHtml to onStatus. Every method drops the call when the listener is null.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import logging.Logger;
import melnevex.lib.ui.listener.ReaderEventListener;
import melnevex.lib.ui.listener.TextSubmitListener;

public class JavaScriptInterface {

    private Context context;
    private ReaderEventListener listener;
    private WebView webView;

    public JavaScriptInterface(WebView webView, ReaderEventListener listener) {
        this.webView = webView;
        this.context = webView.getContext();
        this.listener = listener;
    }

    @JavascriptInterface
    public void collageHtmlText(String html) {
        Logger.log("Ann.Web", "collageHtml " + html);
        // Only a listener that also implements TextSubmitListener receives the HTML; any other
        // listener gets only the log line.
        if (this.listener != null && this.listener instanceof TextSubmitListener) {
            ((TextSubmitListener) this.listener).onTextSubmitted(html);
        }
    }

    /**
     * WebView calls bridge methods on a thread other than the UI thread, so any listener that
     * touches views has to post that work to the UI thread.
     */
    @JavascriptInterface
    public void onClicImage(String path) {
        Log.d("20210514", "JavaScriptInterface onClicImage path: " + path);
        if (this.listener != null) {
            this.listener.onMessage(path);
        }
    }

    @JavascriptInterface
    public void getContentWidth(final int width, int height) {
        if (this.listener != null) {
            // Both arguments are passed on, width first and then height, so onRangeChanged gets
            // the page content size.
            this.listener.onRangeChanged(width, height);
        }
    }

    @JavascriptInterface
    public void getHeaderBarHeight(final int height) {
        if (this.listener != null) {
            this.listener.onPageSelected(height);
        }
    }

    @JavascriptInterface
    public void onClickElementId(final String elementId) {
        if (this.listener != null) {
            this.listener.onErrorMessage(elementId);
        }
    }

    @JavascriptInterface
    public void pageCount(int count) {
        if (this.listener != null) {
            this.listener.onProgress(count);
        }
    }

    @JavascriptInterface
    public void cacheTextColor(String color) {
        if (this.listener != null) {
            this.listener.onTitleChanged(color);
        }
    }

    @JavascriptInterface
    public void readyDocument() {
        if (this.listener != null) {
            this.listener.onReset();
        }
    }

    @JavascriptInterface
    public void finishHtml(String html) {
        if (this.listener != null) {
            this.listener.onStatus(html);
        }
    }
}
