/*
 * Shows a checkout page in a WebView, loading the intent's URL by GET, or by POST when post data
 * is present. A chrome client moves the progress bar and watches page titles. When a title
 * contains the result marker, the trimmed title is kept and returned to the caller as the "result"
 * extra on back. WebView state is saved with the activity and restored on recreation instead of
 * reloading.
 */
package melnevex.libv3.older;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import melnevex.lib.ui.BaseWebViewClient;
import melnevex.libv3.AppResources;

import org.apache.http.util.EncodingUtils;

public class V3_BuyWebView extends Activity {
   private static final String PAYMENT_RESULT_TITLE = "Shopwise Paymant Result";
   private ProgressBar progressBar;
   private String resultTitle;
   private WebView webView;

   /**
    * Maps screen density to a default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM, and any other
    * value, such as 320, stays FAR.
    */
   private WebSettings.ZoomDensity getZoomDensity() {
      DisplayMetrics metrics = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int densityDpi = metrics.densityDpi;
      WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.FAR;

      switch(densityDpi) {
      case 120:
         zoomDensity = WebSettings.ZoomDensity.CLOSE;
         break;
      case 160:
         zoomDensity = WebSettings.ZoomDensity.MEDIUM;
      case 240:
      }

      return zoomDensity;
   }

   /**
    * Must run after setContentView because it finds the views by id; both onCreate branches call
    * it before using webView.
    */
   private void initWebView() {
      this.webView = (WebView)this.findViewById(AppResources.ViewIds.buyWebView);
      this.progressBar = (ProgressBar)this.findViewById(AppResources.ViewIds.buyProgressBar);
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      settings.setDomStorageEnabled(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setBuiltInZoomControls(true);
      settings.setDefaultZoom(this.getZoomDensity());
      this.webView.setWebViewClient(new BaseWebViewClient());
      // Progress callbacks go to updateProgress, which needs progressBar to have been found above.
      this.webView.setWebChromeClient(new ProgressChromeClient(this));
      this.webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            // The bar hides once the page finishes loading.
            V3_BuyWebView.this.progressBar.setVisibility(View.GONE);
            V3_BuyWebView.this.progressBar.setProgress(100);
            super.onPageFinished(view, url);
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starting at 10 shows movement before the first progress callback arrives.
            V3_BuyWebView.this.progressBar.setVisibility(View.VISIBLE);
            V3_BuyWebView.this.progressBar.setProgress(10);
            super.onPageStarted(view, url, favicon);
         }
      });
   }

   @Override
   public void onBackPressed() {
      Intent intent = new Intent();
      // Only TitleChromeClient sets resultTitle, so a session that never reached the result page
      // reports "noresult".
      if (this.resultTitle != null) {
         intent.putExtra("result", this.resultTitle);
      } else {
         intent.putExtra("result", "noresult");
      }

      this.setResult(64, intent);
      this.finish();
   }

   @Override
   public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      // Window features must be requested before setContentView adds content, so this call stays
      // ahead of it.
      this.getWindow().requestFeature(2);
      this.setContentView(AppResources.LayoutIds.buyWebViewLayout);
      this.getWindow().setFeatureInt(2, -1);
      // On recreation the saved WebView state takes the place of a fresh load, so the intent's url
      // is not requested again.
      if (savedState != null) {
         this.initWebView();
         this.webView.restoreState(savedState);
      } else {
         this.initWebView();
         // The launching intent must carry extras with a "url" string; "postData" is optional.
         String url = this.getIntent().getExtras().getString("url");
         String postData = this.getIntent().getExtras().getString("postData");
         this.webView.requestFocus(130);
         // Null and empty post data both lead to a plain GET load.
         if (postData == null) {
            this.webView.loadUrl(url);
         } else if (postData.isEmpty()) {
            this.webView.loadUrl(url);
         } else {
            this.webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
         }
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Pairs with restoreState in onCreate.
      this.webView.saveState(outState);
   }

   public void updateProgress(int progress) {
      this.progressBar.setProgress(progress);
   }

   // Remembers the page title once the payment result page is shown.
   class TitleChromeClient extends WebChromeClient {
      @Override
      public void onReceivedTitle(WebView view, String title) {
         // This is a substring match; a later title without the marker leaves the stored value
         // unchanged.
         if (title.indexOf("Shopwise Paymant Result") > -1) {
            V3_BuyWebView.this.resultTitle = title.trim();
         }

         super.onReceivedTitle(view, title);
      }
   }
}
