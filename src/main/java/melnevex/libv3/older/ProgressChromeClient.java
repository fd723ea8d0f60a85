/*
 * Forwards WebView load progress to the activity's progress bar and keeps the title tracking it
 * inherits.
 */
package melnevex.libv3.older;

import android.webkit.WebView;

class ProgressChromeClient extends V3_BuyWebView.TitleChromeClient {
   final V3_BuyWebView activity;

   ProgressChromeClient(V3_BuyWebView activity) {
      activity.super();
      this.activity = activity;
   }

   @Override
   public void onProgressChanged(WebView view, int progress) {
      this.activity.updateProgress(progress);
      super.onProgressChanged(view, progress);
   }
}
