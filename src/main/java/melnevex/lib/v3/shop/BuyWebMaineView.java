/*
 * Shows a payment page in a full-screen WebView and passes a result string back to its caller. On
 * a fresh start it loads the "url" extra, posting the "postData" extra when that is non-empty.
 * After recreation it restores the WebView's saved state instead. The chrome client watches page
 * titles, and when one holds the payment-result marker it stores the text after it. Pressing back
 * then returns that text under the "result" extra with result code 64; otherwise back behaves
 * normally.
 */
package melnevex.lib.v3.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import melnevex.lib.analytic.ObAppCompatActivity;

import org.apache.http.util.EncodingUtils;

public class BuyWebMaineView extends ObAppCompatActivity {

    private WebView webView;
    private String resultText;
    private static final String PAYMENT_RESULT_TITLE = "Melnevex Paymant Result";

    /**
     * Maps screen density to the WebView default zoom: low becomes CLOSE, medium becomes MEDIUM
     * and high becomes FAR. Any other density, such as xhdpi, falls to FAR.
     */
    private WebSettings.ZoomDensity computeZoomDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WebSettings.ZoomDensity density;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_LOW:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                density = WebSettings.ZoomDensity.FAR;
        }
        return density;
    }

    private void initComponent() {

        // The WebView is created in code and becomes the whole content view.
        webView = new WebView(this);
        setContentView(webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);

        WebSettings.ZoomDensity density = computeZoomDensity();
        setting.setDefaultZoom(density);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The progress client also parses result titles, since it extends TitleChromeClient.
        ProgressChromeClient chromeClient = new ProgressChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void onBackPressed() {
        String title = webView.getTitle();
        // resultText is set only by the title callback, so until a result page has loaded, back
        // works as usual.
        if(resultText!=null){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultText);
            setResult(64, resultIntent);
            finish();
        }else super.onBackPressed();
    }

    @Override
    protected void restoreCore() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, and initComponent sets it, so
        // these calls must stay ahead of initComponent.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // Restoring the saved history avoids requesting the URL, and any POST body, a second time.
        if(savedInstanceState != null){
            initComponent();
            webView.restoreState(savedInstanceState);
        }else {
            initComponent();
            String url = getIntent().getExtras().getString("url");
            String postData = getIntent().getExtras().getString("postData");

            webView.requestFocus(View.FOCUS_DOWN);
            // A null or empty postData means a GET through loadUrl. Otherwise the body is sent as
            // a POST to the same URL.
            if (postData != null && !postData.equals("")) {
                webView.postUrl(url, org.apache.http.util.EncodingUtils.getBytes(postData, "BASE64"));
            }else webView.loadUrl(url);
        }
    }

    class PaymentJsInterface{
        public void showHtmlCheck(String html){
            boolean isFount = html.contains("html");
            Toast.makeText(getApplicationContext(), "isFount="+isFount, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the WebView history so that onCreate can restore it.
        webView.saveState(outState);
    }

    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Example: the title "Checkout Melnevex Paymant Result success" yields "success", the
            // trimmed text after the marker. Titles without the marker leave resultText unchanged.
            if (title.indexOf(PAYMENT_RESULT_TITLE)>-1) {
                String resultText = title.substring(title.indexOf(PAYMENT_RESULT_TITLE) + PAYMENT_RESULT_TITLE.length());
                setResultText(resultText.trim());
            }
            super.onReceivedTitle(view, title);
        }
    }

    String getResultText() {
        return resultText;
    }

    void setResultText(String resultText) {
        this.resultText = resultText;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }
}
