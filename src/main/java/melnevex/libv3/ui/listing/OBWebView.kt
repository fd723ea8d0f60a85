/*
 * Shows the page named by the "url" extra in a WebView and waits for it to redirect to a consent
 * result address. When a finished page's URL contains that address, the text after "=" goes back
 * to the caller as the "consentResult" extra with RESULT_OK, and the screen closes. Link taps load
 * in the same WebView and back presses do nothing, so the caller gets a result only through that
 * redirect.
 */
package melnevex.libv3.ui.listing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import melnevex.libv3.AppResources

class OBWebView : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutIds.webViewActivity)
        findViewById<WebView>(AppResources.ViewIds.webView)!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d("20210514", "OBWebView onPageFinished url: " + url)
                // The consent page reports its outcome through the redirect URL
                if (url.contains("consent/result?success")) {
                    val returnIntent = Intent()
                    // For ".../consent/result?success=true" the split yields "true"; any text
                    // after a second "=" is dropped.
                    returnIntent.putExtra("consentResult", url.split("=")[1])
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }

            // Keep all navigation inside this WebView
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url.toString())
                return true
            }

        }
        var bundle: Bundle
        // Extras are required; starting this screen without any throws here.
        bundle =  intent.getExtras()!!
        var url = bundle.getString("url")
        Log.d("20210514", "OBWebView url: " + url)

        findViewById<WebView>(AppResources.ViewIds.webView)!!.loadUrl(url.toString())

        findViewById<WebView>(AppResources.ViewIds.webView)!!.getSettings().setJavaScriptEnabled(true)
        findViewById<WebView>(AppResources.ViewIds.webView)!!.getSettings().setSupportZoom(true);
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }
}
