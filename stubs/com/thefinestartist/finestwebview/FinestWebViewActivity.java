// Stand-in for FinestWebView's activity (TheFinestArtist, not served): a toolbar with the page title (and url) over a WebView showing the builder's page.
package com.thefinestartist.finestwebview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class FinestWebViewActivity extends AppCompatActivity {

    private FinestWebView.Builder builder;
    private Toolbar toolbar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        builder = (FinestWebView.Builder) getIntent().getSerializableExtra("builder");
        if (builder.theme != null) {
            setTheme(builder.theme);
        }
        super.onCreate(savedInstanceState);

        // Only a toolbar with a close button and the WebView are built; the library's screen also
        // has a progress bar, swipe to refresh and a menu with refresh, share, copy link and
        // open-with items.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        toolbar.setTitle(builder.titleDefault);
        // An unset showUrl shows no url here, unlike FinestWebView, which shows it unless told not
        // to.
        if (Boolean.TRUE.equals(builder.showUrl)) {
            toolbar.setSubtitle(builder.url);
        }
        Drawable close = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_close_clear_cancel);
        if (close != null && builder.iconDefaultColor != null) {
            close = DrawableCompat.wrap(close.mutate());
            int pressed = builder.iconPressedColor != null ? builder.iconPressedColor : builder.iconDefaultColor;
            DrawableCompat.setTintList(close, new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                    new int[]{pressed, builder.iconDefaultColor}));
        }
        toolbar.setNavigationIcon(close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (Boolean.TRUE.equals(builder.showUrl)) {
                    toolbar.setSubtitle(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!Boolean.FALSE.equals(builder.updateTitleFromHtml)) {
                    toolbar.setTitle(title);
                }
            }
        });
        webView.loadUrl(builder.url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
