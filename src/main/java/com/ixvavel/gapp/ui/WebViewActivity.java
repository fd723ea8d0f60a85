package com.ixvavel.gapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.utils.Analytics;
import com.ixvavel.gapp.utils.AppUtils;
import logging.Logger;

import melnevex.lib.service.ServiceUrls;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class WebViewActivity extends SwipeToolbarActivity implements OnRefreshListener {

    private static final int DEFAULT_FLAG = 1;
    private static final String TAG = Logger.tagFor(WebViewActivity.class);
    private WebView webView;
    private PullToRefreshLayout refreshLayout;
    private Handler handler;
    private ProgressDialog progressDialog;
    private String transactionId;
    private int retryCount;
    private boolean resumed;

    @Override
    public void onRefreshStarted(View v) {

    }

    private void fetchCodeResult(final String code) {
        refreshLayout.setRefreshing(true);
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                return ApiClient.getInstance().activateCode(code);
            }

            public void start() {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            protected void onPostExecute(HttpResult result) {
                refreshLayout.setRefreshing(false);
                if (!resumed) return;
                if (result.statusCode != 200) {
                    return;
                }
                try {
                    JSONObject res = new JSONObject(result.body());
                    String title = "Lexora - " + getString(AppResources.StringRes.code_result_title);
                    String message = res.getString("title");
                    final String url = res.getString("url");
                    DialogHelper.showTitledDialog(WebViewActivity.this, title, message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithUrl(url);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void pollSmsStatus() {
        retryCount++;
        String url = ServiceUrls.backendUrl("http://shop.example/store/sms.php?trans_id=" + transactionId);
        StringRequest smsStatusRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, response);
                        if (response == null || response.trim().length() == 0) {
                            scheduleRetry();
                        } else {
                            progressDialog.dismiss();
                            fetchCodeResult(response);
                        }
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, error.getMessage());
                scheduleRetry();
            }
        });

        ApiClient.getInstance().getRequestQueue().add(smsStatusRequest.setTag(url));

    }

    private void scheduleRetry() {
        if (retryCount >= 4) {
            progressDialog.dismiss();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollSmsStatus();
            }
        }, 5000);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }

    protected void finishWithUrl(final String url) {
        Intent data = new Intent();
        data.putExtra("url", url);
        setResult(Activity.RESULT_OK, data);
        finish();
        AppUtils.openUrl(this, url);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(AppResources.AnimRes.back_enter, AppResources.AnimRes.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Crashlytics.start(this);

        setContentViewAndInit(AppResources.Layout.activity_webview);
        Analytics.trackScreen("WebView Screen");
        AppUtils.applyTheme(this);

        handler = new Handler(getMainLooper());
        progressDialog = DialogHelper.createProgressDialog(this, "Proccessing...");

        refreshLayout = findViewById(AppResources.Id.pull_to_refresh);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(this)
                .setup(refreshLayout);
        View headerView = refreshLayout.getHeaderView();
        ViewGroup contentLayout = (ViewGroup) headerView.findViewById(AppResources.Id.header_content);
        contentLayout.removeView(contentLayout.findViewById(AppResources.Id.mini_book_header));
        contentLayout.setBackgroundColor(0);
        webView = findViewById(AppResources.Id.webview);
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("lane")) {
                    Pattern pat = Pattern.compile("lane(\\d*?)://code/([\\w\\s]+)");
                    Matcher mat = pat.matcher(url);
                    if (mat.find()) {
                        String carrierId = mat.group(1);
                        final String code = mat.group(2);
                        fetchCodeResult(code);
                    }
                    return true;
                }
                if (url.startsWith("sms:")) {
                    if (AppUtils.hasSmsPermission(WebViewActivity.this)) {
                        Pattern pat = Pattern.compile("sms:(\\d+)&body=([\\w\\s]+)");
                        Matcher mat = pat.matcher(url);
                        if (mat.find()) {
                            transactionId = UUID.randomUUID().toString().replace("-", "");
                            final String phoneNumber = mat.group(1);
                            final String code = mat.group(2) + "/" + transactionId;
                            new AlertDialog.Builder(WebViewActivity.this)
                                    .setTitle(getString(AppResources.StringRes.sms_dialog_title) + " " + phoneNumber)
                                    .setMessage(Html.fromHtml(getString(AppResources.StringRes.sms_dialog_send) + " <b>" + code + "</b> " + getString(AppResources.StringRes.sms_dialog_to) + " <b>" + phoneNumber + "</b>?"))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            progressDialog.show();
                                            retryCount = 0;
                                            SmsManager sm = SmsManager.getDefault();
                                            sm.sendTextMessage(phoneNumber, null, code, null, null);
                                            pollSmsStatus();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl("about:blank");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
               try {
                   // the refresh indicator is only shown while the page does not fill the screen
                   int bottom = getResources().getDisplayMetrics().heightPixels;
                   if (initToolbar().getHeight() + webView.getHeight() < bottom - 2) {
                       if (progress < 80) {
                           refreshLayout.setRefreshing(true);
                       }
                       else refreshLayout.setRefreshing(false);
                   } else {
                       return;
                   }
               } catch(Exception ex) {
                   ex.printStackTrace();
               }
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                result.confirm();
                return true;
            }

            public void onReceivedTitle(WebView view, String title) {
                initToolbar().setTitle(title);
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        Analytics.trackEvent("WebView", "OPEN_WEBVIEW", url);
        webView.loadUrl(url);
        Analytics.trackEvent("", "OPEN_WEBVIEW", url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (transactionId != null) {
            ApiClient.getInstance().getRequestQueue().cancelAll(ServiceUrls.backendUrl("http://shop.example/store/sms.php?trans_id=" + transactionId));
        }
        progressDialog.dismiss();
        webView.destroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = initToolbar();
        toolbar.setNavigationIcon(AppResources.Drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("Starting WebViewActivity");
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Crashlytics.log("Stopping WebViewActivity");
        resumed = false;
    }

}
