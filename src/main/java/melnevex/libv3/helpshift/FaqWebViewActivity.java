/*
 * Activity that shows a help page in a WebView with JavaScript enabled, under a toolbar whose
 * navigation icon closes it.
 */
package melnevex.libv3.helpshift;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import config.AppConfig;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.R;

public class FaqWebViewActivity extends ObAppCompatActivity {


    //<editor-fold desc="--Declaration--">

    private WebView webView;
    /**
     * The custom Toolbar from this package, not the platform or AppCompat one.
     */
    private Toolbar toolbar;

    //</editor-fold>

    //<editor-fold desc="--Methods--">

    @Override
    protected void restoreCore() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_web_view_layout);
        // Must run after setContentView because it looks up views in that layout.
        setupWebView();

    }


    private void setupWebView() {

        webView = findViewById(R.id.wv);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        webView.getSettings().setJavaScriptEnabled(true);
        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AppConfig config = AppConfig.getInstance();

        // The page is chosen by whether the config's pending URL equals "th". That value picks the
        // path ending in th; anything else, including null, picks the one ending in en. Both go
        // through ServiceUrls.backendUrl before loading.
        if ("th".equals(config.getPendingUrl())) {
            webView.loadUrl(ServiceUrls.backendUrl("http://faq.example/help/th"));
        } else {
            webView.loadUrl(ServiceUrls.backendUrl("http://faq.example/help/en"));
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Returning null gives the analytics base class no screen name for this activity.
        return null;
    }


    //</editor-fold>
}
