/*
 * Shows load progress in the payment activity's window title and progress bar, and keeps the
 * result-title parsing it inherits.
 */
package melnevex.lib.v3.shop;

import android.webkit.WebView;

    class ProgressChromeClient extends BuyWebMaineView.TitleChromeClient{
        final BuyWebMaineView activity;
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            activity.setTitle("Loading...");
            // Progress arrives as 0 to 100, but the window progress bar runs to 10000, so 50
            // becomes 5000.
            activity.setProgress(newProgress * 100);

            if(newProgress == 100)
                activity.setTitle("Acmebooks Payment");
        }

        ProgressChromeClient(BuyWebMaineView activity){
            // TitleChromeClient is an inner class of the activity, so its constructor must be
            // given the outer instance this way.
            activity.super();
            this.activity = activity;
        }
    }
