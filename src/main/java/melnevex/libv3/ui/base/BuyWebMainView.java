/*
 * Hosts a payment page in a WebView and turns the page's redirect to a known callback address into
 * an activity result for the caller. onCreate reads the target URL, callback prefix, type and
 * request code from the launching intent, configures the view through initComponent, then loads
 * the page by GET or POST. The WebViewClient checks each page start, and a URL that begins with
 * the callback prefix goes to handleCallbackUrl. That method picks a parser by the exact callback
 * address, fills a result Intent from the query parameters and closes the screen. Leaving by hand
 * goes through a confirmation dialog that returns any payment title captured by the chrome client.
 */
package melnevex.libv3.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.debug.DebugMode;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.BaseWebViewClient;
import melnevex.libv3.AppResources;

import org.apache.http.util.EncodingUtils;

public class BuyWebMainView extends ObAppCompatActivity {

    /**
     * Names of extras written into result Intents; the two below are filled only by the 207/208
     * branch of returnBuqoResult, and only on success.
     */
    public final static String KEY_AUTHRIZE_RESULT = "authrize_result";
    public final static String KEY_TRANSACTIONID_RESULT = "transactionid_result";

    /**
     * Names of extras read from the launching intent in onCreate; KEY_INV and KEY_CRC are also
     * reused as names in result Intents.
     */
    public final static String KEY_CALLBACK_URL = "key_callback_url";
    public final static String KEY_URL = "url";
    public final static String KEY_TYPE = "type";
    public final static String KEY_INV = "inv";
    public final static String KEY_CRC = "crc";
    public final static String KEY_POST_DATA = "postData";
    public final static String KEY_ENCODE = "encode";
    public final static String KEY_REQUEST_CODE = "key_request_code";
    public final static String KEY_INVOICE_NUMBER = "InvoiceNumber";
    /**
     * Assigned in initComponent, so onCreate must call initComponent before loading, and
     * onBackPressed and onSaveInstanceState rely on it being set.
     */
    private WebView webView;
    private String url;
    /**
     * Prefix that marks the end of the payment flow; it becomes an empty string when the extra is
     * absent.
     */
    private String callbackUrl;
    /**
     * Sent back as the result code only when the user leaves through the exit dialog.
     */
    private int requestCode;
    /**
     * Reused as the result code by most callback parsers; it also picks the back-button behaviour
     * and the branch taken in returnBuqoResult.
     */
    private int type;
    private String invoiceNumber;
    /**
     * This title and the next one are matched by substring in TitleWebChromeClient, and a page
     * title containing either is kept in dataResult.
     */
    public static final String TITLE_PAYMENT_RESULT_PREFIX = "Melnevex Paymant Result: ";
    public static final String TITLE_DRAGONPAY_OFFLINE_BANKING = "Dragonpay - Offline Banking Payment";
    public static final String TITLE_PAYSLIP = "ใบแจ้งค่าสินค้า/บริการ (PaySlip) : PayAtAll";

    private ProgressBar progressBar;
    private AppCompatEditText urlField;
    private ImageButton backButton;

    /**
     * KEY_DATA_NORESULT is used as a value, not a name: the exit dialog stores it under
     * KEY_DATA_RESULT when no payment title was captured.
     */
    public final static String KEY_DATA_RESULT = "data_result";
    public final static String KEY_DATA_NORESULT = "data_noresult";
    /**
     * Last matching page title, written by TitleWebChromeClient and read only by the exit dialog.
     */
    private String dataResult;

    /**
     * The boolean success flag and message are filled by every callback parser and by the error
     * path of handleCallbackUrl.
     */
    public final static String KEY_PURCHASE_RESULT = "purchase_result";
    public final static String KEY_PURCHASE_MESSAGE_RESULT = "purchase_message_result";

    /**
     * The back key never walks the page history here; it always asks for confirmation. Callback
     * handlers call super.onBackPressed() instead, which bypasses this dialog.
     */
    @Override
    public void onBackPressed() {
        webView.getTitle();
        showExitConfirmDialog();
    }

    /**
     * Window features are requested before setContentView because Android rejects requestFeature
     * once content has been added. The launching intent must carry extras, since every read goes
     * through getExtras() without a null check.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_PROGRESS); // Enable progressbar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResources.LayoutIds.buy_web_main_view);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        setTheme(android.R.style.Theme_Holo_Light);


        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.progress_bar);
        urlField = (AppCompatEditText) findViewById(AppResources.ViewIds.url_field);
        // The address bar is shown only for global-test sessions or build variant 0; other users
        // never see the page address.
        if (UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest() || DebugMode.BuildVariant.getVariant(getApplicationContext()) == 0) {
            urlField.setVisibility(View.VISIBLE);
        } else {
            // user ของจริง
            urlField.setVisibility(View.GONE);
        }


        backButton = (ImageButton) findViewById(AppResources.ViewIds.back_button);

        // Missing int extras read as 0, so an absent type matches none of the special cases (107,
        // 202, 206, 207, 208).
        requestCode = getIntent().getExtras().getInt(KEY_REQUEST_CODE);
        String urlExtra = getIntent().getExtras().getString(KEY_URL);
        // Leading and trailing spaces are removed; a missing extra leaves url null.
        if (urlExtra != null) {
            urlExtra = urlExtra.trim();
        }
        url = urlExtra;
        // A missing callback extra becomes an empty string, which handleCallbackUrl treats as
        // having no callback.
        callbackUrl = getIntent().getExtras().getString(KEY_CALLBACK_URL, "");
        type = getIntent().getExtras().getInt(KEY_TYPE);
        invoiceNumber = getIntent().getExtras().getString(KEY_INVOICE_NUMBER, "");

        // Must precede the load below, since it creates webView and installs the clients that
        // watch the very first page start.
        initComponent();

        String postData = getIntent().getExtras().getString(KEY_POST_DATA);
        webView.requestFocus(View.FOCUS_DOWN);
        // Null and empty postData both lead to a GET with no-cache headers; only a non-empty body
        // produces a POST. Together with LOAD_NO_CACHE this makes the page load fresh from the
        // server.
        if (postData == null) {
            Map<String, String> headers = new HashMap<>(2);
            headers.put("Pragma", "no-cache");
            headers.put("Cache-Control", "no-cache");
            webView.loadUrl(url, headers);
        } else if (postData.isEmpty()) {
            Map<String, String> headers = new HashMap<>(2);
            headers.put("Pragma", "no-cache");
            headers.put("Cache-Control", "no-cache");
            webView.loadUrl(url, headers);
        } else {
            // With the encode flag set, the body bytes come from EncodingUtils.getBytes with the
            // charset name BASE64; otherwise String.getBytes uses the platform default charset.
            if (getIntent().getExtras().getBoolean(KEY_ENCODE)) {

                webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                webView.postUrl(url, postData.getBytes());
            }
        }
    }

    /**
     * Finds the WebView and wires its settings, page client, chrome client and the back button;
     * onCreate calls it once, before any load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initComponent() {
        webView = (WebView) findViewById(AppResources.ViewIds.web_view);

        WebSettings settings = webView.getSettings();
        // JavaScript and script-opened windows are on, DOM storage is off and caching is disabled;
        // wide viewport plus overview mode fits the page to the screen width when it first
        // appears.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new BaseWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
                urlField.setText(view.getUrl());
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every URL starts with an empty callbackUrl, so with no callback extra this
                // branch runs on each page and handleCallbackUrl returns at once. It runs before
                // the scheme test, so a callback address still gets the normal progress handling
                // below.
                if (url.startsWith(callbackUrl)) {
                    handleCallbackUrl(url);
                }
                String uriString = url.replace("intent", "http");
                Uri uri = Uri.parse(uriString);
                Uri parsedUri = Uri.parse(url);
                // Only http and https pages update the bar and reach super.onPageStarted. Among
                // other schemes only intent is acted on; any other scheme, or an intent URI
                // without a package entry, does nothing here.
                if (!parsedUri.getScheme().equals("http") && !parsedUri.getScheme().equals("https")) {
                    // is not web resource
                    if (parsedUri.getScheme().equals("intent")) {
                        String packageName = extractPackageName(parsedUri);
                        if (packageName != null) {
                            // Installation is judged by the launch intent, so a package with no
                            // launcher activity counts as not installed and its store page opens
                            // instead.
                            boolean isInstalled = getPackageManager().getLaunchIntentForPackage(packageName) != null;
                            if (isInstalled) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                openExternalLink("https://play.google.com/store/apps/details?id=" + packageName);
                            }
                        }
                    }
                } else {
                    urlField.setText(view.getUrl());
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(10);
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        webView.setWebChromeClient(new ProgressWebChromeClient());

        // For type 107 the button always goes to the exit dialog; for other types it walks the
        // page history first and shows the dialog only once no earlier page is left.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 107) {
                    onBackPressed();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Confirm returns the captured title, or the KEY_DATA_NORESULT marker, with requestCode as the
     * result code and finishes; Cancel has no listener and only dismisses the dialog.
     */
    private void showExitConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(AppResources.StringIds.exit_confirm_title));
        alertDialogBuilder.setPositiveButton(getResources().getString(AppResources.StringIds.button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                if (dataResult != null) {
                    intent.putExtra(KEY_DATA_RESULT, dataResult);
                } else {
                    intent.putExtra(KEY_DATA_RESULT, KEY_DATA_NORESULT);
                }
                setResult(requestCode, intent);
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(AppResources.StringIds.button_cancel), null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void restoreCore() {

    }

    /**
     * Values from WebChromeClient run from 0 to 100 and overwrite the 10 and 100 set by the page
     * client.
     */
    private void setLoadingProgress(int progressValue) {
        progressBar.setProgress(progressValue);
    }

    /**
     * Every title is logged, but only one containing one of the two payment titles replaces
     * dataResult, so a later non-matching page keeps the earlier match.
     */
    private class TitleWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title.contains(TITLE_DRAGONPAY_OFFLINE_BANKING) || title.contains(TITLE_PAYMENT_RESULT_PREFIX)) {
                dataResult = title;
            }
            Logger.log("payment", title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Extends the title client so the single chrome client installed in initComponent drives both
     * the progress bar and title capture.
     */
    private class ProgressWebChromeClient extends TitleWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setLoadingProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Normalises the callback URL, cuts away everything up to callbackUrl followed by a question
     * mark, and passes the remaining query string to the parser chosen by the exact callbackUrl.
     * Each parser sets a result and calls super.onBackPressed(); an exception instead yields a
     * failure result and leaves the screen open.
     */
    private void handleCallbackUrl(String url) {
        Logger.log("urltest", url);
        String decodedURL = url;

        // This guard matters because onPageStarted calls here for every URL when callbackUrl is
        // empty.
        if (callbackUrl.isEmpty()) {
            return;
        }

        try {
            // Percent-decoding runs first, then Html.fromHtml unescapes entities: %26amp%3B
            // becomes &amp; and then &. The replace below handles any &amp; still left in the
            // plain string.
            decodedURL = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Spanned result = Html.fromHtml(decodedURL);
        String newUrl = result.toString();
        newUrl = newUrl.replace("&amp;", "&");
        Logger.log("urltest", "after = " + newUrl);

        try {
            String currentUrl = callbackUrl + "?";
            String strCheck = newUrl.substring(newUrl.indexOf(currentUrl) + currentUrl.length());

            // The whole callbackUrl must match, so a trailing slash or an https form falls to the
            // default parser. Result codes differ: most parsers return type, while the firstnews
            // and default paths return RESULT_OK.
            switch (callbackUrl) {
                case "http://123payment.result/info.aspx":
                    returnCrcResult(strCheck);
                    break;
                case "http://buqo.result/info.aspx":
                    returnBuqoResult(strCheck);
                    break;
                case "http://omise.result/info.aspx":
                    // Both calls run setResult and super.onBackPressed(); the later setResult
                    // replaces the earlier one, so the caller receives the Intent built by
                    // returnCrcResult.
                    returnOmiseResult(strCheck);
                    // the CRC handler runs afterwards as well
                    returnCrcResult(strCheck);
                    break;
                case "http://counterservice_711.result/info.aspx":
                    returnPurchaseResult(strCheck);
                    break;
                case "http://malaysia_ipay.result/info.aspx":
                    returnMalaysiaIpayResult(strCheck);
                    break;
                case "http://firstnews.result/info.aspx":
                    returnFirstNewsResult(newUrl, strCheck);
                    break;
                case "http://mpay.result/info.aspx":
                    returnPurchaseResultWithCrc(strCheck);
                    break;
                default:
                    // Keys are tested with independent ifs, and success needs an exact match after
                    // lower-casing. Example: result=Success&message=ok&inv=12 gives true, ok and
                    // 12. Each substring assumes the key begins the item, since substring(7)
                    // strips result= only when it sits at position 0.
                    String[] leftoverResultItems = strCheck.split("&");
                    String result2 = "", message = "", inv = "";
                    for (String temp : leftoverResultItems) {
                        if (temp.contains("result=")) {
                            result2 = temp.substring(7);
                            result2 = result2.toLowerCase();
                        }
                        if (temp.contains("message=")) {
                            message = temp.substring(8);
                        }
                        if (temp.contains("inv=")) {
                            inv = temp.substring(4);
                        }
                    }

                    if (result2.equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_PURCHASE_RESULT, true);
                        intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
                        intent.putExtra(KEY_INV, inv);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_PURCHASE_RESULT, false);
                        intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
                        intent.putExtra(KEY_INV, inv);
                        setResult(Activity.RESULT_OK, intent);
                    }

                    Logger.log("payment", message);
                    // Uses the superclass back handling so the confirmation dialog is not shown
                    // after a completed payment.
                    super.onBackPressed();
                    break;
            }

        } catch (Exception e) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, "Protocal server error");
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * An else-if chain fills at most one field per item, tested in the order result, message, inv,
     * crc. Any result containing success counts as success. Example: result=SUCCESS&inv=5&crc=ab
     * gives true, inv 5, crc ab and an empty message; the result code is type.
     */
    private void returnCrcResult(String strCheck) {
        String[] leftoverResultItems = strCheck.split("&");
        String result2 = "", message = "", inv = "", crc = "";
        for (String temp : leftoverResultItems) {
            if (temp.contains("result=")) {
                result2 = temp.substring(7);
                result2 = result2.toLowerCase();
            } else if (temp.contains("message=")) {
                message = temp.substring(8);
            } else if (temp.contains("inv=")) {
                inv = temp.substring(4);
            } else if (temp.contains("crc=")) {
                crc = temp.substring(4);
            }
        }

        if (result2.contains("success")) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, true);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            intent.putExtra(KEY_CRC, crc);
            setResult(type, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            intent.putExtra(KEY_CRC, crc);
            setResult(type, intent);
        }

        super.onBackPressed();
    }

    /**
     * Parses and returns exactly as returnCrcResult does; it serves the mpay callback address.
     */
    private void returnPurchaseResultWithCrc(String strCheck) {
        String[] leftoverResultItems = strCheck.split("&");
        String result2 = "", message = "", inv = "", crc = "";
        for (String temp : leftoverResultItems) {
            if (temp.contains("result=")) {
                result2 = temp.substring(7);
                result2 = result2.toLowerCase();
            } else if (temp.contains("message=")) {
                message = temp.substring(8);
            } else if (temp.contains("inv=")) {
                inv = temp.substring(4);
            } else if (temp.contains("crc=")) {
                crc = temp.substring(4);
            }
        }

        if (result2.contains("success")) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, true);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            intent.putExtra(KEY_CRC, crc);
            setResult(type, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            intent.putExtra(KEY_CRC, crc);
            setResult(type, intent);
        }

        super.onBackPressed();
    }

    /**
     * Same parsing as returnCrcResult without the crc field, so crc= items are ignored and no
     * KEY_CRC extra is sent.
     */
    private void returnPurchaseResult(String strCheck) {
        String[] leftoverResultItems = strCheck.split("&");
        String result2 = "", message = "", inv = "";
        for (String temp : leftoverResultItems) {
            if (temp.contains("result=")) {
                result2 = temp.substring(7);
                result2 = result2.toLowerCase();
            } else if (temp.contains("message=")) {
                message = temp.substring(8);
            } else if (temp.contains("inv=")) {
                inv = temp.substring(4);
            }
        }

        if (result2.contains("success")) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, true);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(type, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(type, intent);
        }

        super.onBackPressed();
    }

    /**
     * Requires result to equal success after lower-casing, so SUCCESS passes but success_paid
     * fails; message and inv are tested independently inside the else branch.
     */
    private void returnMalaysiaIpayResult(String strCheck) {
        String[] leftoverResultItems = strCheck.split("&");
        String result2 = "", message = "", inv = "";
        for (String temp : leftoverResultItems) {
            if (temp.contains("result=")) {
                result2 = temp.substring(7);
                result2 = result2.toLowerCase();
            } else {
                if (temp.contains("message=")) {
                    message = temp.substring(8);
                }
                if (temp.contains("inv=")) {
                    inv = temp.substring(4);
                }
            }
        }

        if (result2.equals("success")) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, true);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(type, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(type, intent);
        }

        super.onBackPressed();
    }

    /**
     * Uses the same contains test as returnPurchaseResult; for its callback address
     * returnCrcResult runs right afterwards and its result replaces this one.
     */
    private void returnOmiseResult(String strCheck) {
        String[] leftoverResultItems = strCheck.split("&");
        String result2 = "", message = "", inv = "";
        for (String temp : leftoverResultItems) {
            if (temp.contains("result=")) {
                result2 = temp.substring(7);
                result2 = result2.toLowerCase();
            } else if (temp.contains("message=")) {
                message = temp.substring(8);
            } else if (temp.contains("inv=")) {
                inv = temp.substring(4);
            }
        }

        if (result2.contains("success")) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, true);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(type, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(type, intent);
        }

        super.onBackPressed();
    }

    /**
     * The url is decoded again and only logged; the fields come from strCheck, which
     * handleCallbackUrl has already decoded. The result code is RESULT_OK, not type.
     */
    private void returnFirstNewsResult(String url, String strCheck) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Spanned result = Html.fromHtml(url);
        String newUrl = result.toString();
        newUrl = newUrl.replace("&amp;", "&");
        Logger.log("urltest", "after = " + newUrl);

        String[] leftoverResultItems = strCheck.split("&");
        String result2 = "", message = "", inv = "";
        for (String temp : leftoverResultItems) {
            if (temp.contains("result=")) {
                result2 = temp.substring(7);
                result2 = result2.toLowerCase();
            }
            if (temp.contains("message=")) {
                message = temp.substring(8);
            }
            if (temp.contains("inv=")) {
                inv = temp.substring(4);
            }
        }

        if (result2.equals("success")) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, true);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(Activity.RESULT_OK, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_PURCHASE_RESULT, false);
            intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
            intent.putExtra(KEY_INV, inv);
            setResult(Activity.RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    /**
     * type selects the query format: 207 and 208 read resultCode and succeed on 200, while 202 and
     * 206 read result and succeed on success. Any other type sets no result, but the screen still
     * closes.
     */
    private void returnBuqoResult(String strCheck) {
        if (type == 207 || type == 208) {
            String[] leftoverResultItems = strCheck.split("&");
            String result = "", message = "", inv = "", authorizeCode = "", transactionId = "";
            for (String temp : leftoverResultItems) {
                // The offsets are the key lengths: 11 for resultCode=, and 14 for both
                // authorizeCode= and transactionId=. The item resultCode=200 does not contain
                // result=, since the character after result is C.
                if (temp.contains("resultCode=")) {
                    result = temp.substring(11);
                    result = result.toLowerCase();
                } else if (temp.contains("message=")) {
                    message = temp.substring(8);
                } else if (temp.contains("authorizeCode=")) {
                    authorizeCode = temp.substring(14);
                } else {
                    if (temp.contains("transactionId=")) {
                        transactionId = temp.substring(14);
                    }
                    if (temp.contains("inv=")) {
                        inv = temp.substring(4);
                    }
                }
            }

            // Only the success Intent carries the authorize code and transaction id.
            if (result.equals("200")) {
                Intent intent = new Intent();
                intent.putExtra(KEY_PURCHASE_RESULT, true);
                intent.putExtra(KEY_AUTHRIZE_RESULT, authorizeCode);
                intent.putExtra(KEY_TRANSACTIONID_RESULT, transactionId);
                intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
                intent.putExtra(KEY_INV, inv);
                setResult(type, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_PURCHASE_RESULT, false);
                intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
                intent.putExtra(KEY_INV, inv);
                setResult(type, intent);
            }
        } else if (type == 202 || type == 206) {
            String[] leftoverResultItems = strCheck.split("&");
            String result = "", message = "", inv = "";
            for (String temp : leftoverResultItems) {
                if (temp.contains("result=")) {
                    result = temp.substring(7);
                    result = result.toLowerCase();
                } else {
                    if (temp.contains("message=")) {
                        message = temp.substring(8);
                    }
                    if (temp.contains("inv=")) {
                        inv = temp.substring(4);
                    }
                }
            }

            if (result.equals("success")) {
                Intent intent = new Intent();
                intent.putExtra(KEY_PURCHASE_RESULT, true);
                intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
                intent.putExtra(KEY_INV, inv);
                setResult(type, intent);

            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_PURCHASE_RESULT, false);
                intent.putExtra(KEY_PURCHASE_MESSAGE_RESULT, message);
                intent.putExtra(KEY_INV, inv);
                setResult(type, intent);
            }
        }

        super.onBackPressed();
    }

    private String extractPackageName(Uri parsedUri) {
        // Reads the package name from the fragment of an intent:// URI
        final String frag = parsedUri.getFragment();
        // Example: fragment Intent;scheme=app;package=com.example.pay;end yields com.example.pay.
        // The lazy group stops at the first semicolon, so a package entry without a trailing
        // semicolon gives no match and null.
        final String pattern = "package=(.*?);";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(frag);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the store page or browser open in its own task rather than on
     * top of this screen.
     */
    private void openExternalLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(url));
        BuyWebMainView.this.startActivity(i);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    /**
     * Stores the WebView history and page state in the same bundle as the activity state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Maps screen density to a zoom level: high and any unlisted density give FAR, medium gives
     * MEDIUM, and low gives CLOSE.
     */
    private WebSettings.ZoomDensity getZoomDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        BuyWebMainView.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                return WebSettings.ZoomDensity.FAR;
            case DisplayMetrics.DENSITY_MEDIUM:
                return WebSettings.ZoomDensity.MEDIUM;
            case DisplayMetrics.DENSITY_LOW:
                return WebSettings.ZoomDensity.CLOSE;
            default:
                return WebSettings.ZoomDensity.FAR;
        }
    }

}
