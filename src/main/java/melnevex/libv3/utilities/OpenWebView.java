/*
 * Shows one web page in a WebView, taking the address and the header title from the launching
 * intent's "url" and "title" extras. A progress bar tracks loading: the page client shows it at 10
 * on start and hides it at 100 on finish, while the chrome client feeds the percentages in between
 * through setPageProgress. Back, from the system key or the header button, first walks the
 * WebView's history and only closes the activity when none is left.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.R;

public class OpenWebView extends Activity {

    /**
     * Keys callers should put in the intent; onCreate reads the same literal strings.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String title;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_web_view);

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript may run and open windows on its own, while DOM storage stays disabled.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(false);

        webSettings.setUseWideViewPort(true);
        // Cached copies are used whenever present, even if expired, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with these keys set.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");

        TextView fifeTextView = (TextView) findViewById(R.id.title_text);
        fifeTextView.setText(title);

        ImageView btnBack = (ImageView) findViewById(R.id.back_button);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so the header button follows the same history-first
                // rule.
                onBackPressed();
            }
        });

        // The page's host as the backend.url setting points it (unchanged while the setting is unset).
        webView.loadUrl(ServiceUrls.backendUrl(url));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                setPageProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(10);
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    public void setPageProgress(int progress) {
        progressBar.setProgress(progress);
    }

}
