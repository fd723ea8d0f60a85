/*
 * Runs a SkillLane account-connect page in a WebView and hands the code from the final redirect
 * back to the caller. The start URL comes from EXTRA_URL. Each page start is checked for code and
 * status query parameters, and a non-empty code ends the activity, with RESULT_OK and the code
 * under EXTRA_SUCCESS_TOKEN only when status is success. An editable URL bar with reload appears
 * only for test sessions or build variant 0, and the back button steps through web history before
 * leaving.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import melnevex.lib.R;
import melnevex.lib.debug.DebugMode;
import melnevex.lib.ookbeeme.service.UserSession2;

public class SkillLaneConnectWebViewActivity extends AppCompatActivity {
    /**
     * Intent keys: EXTRA_URL is read from the launch intent, and EXTRA_SUCCESS_TOKEN carries the
     * code back in the result intent.
     */
    public static final String EXTRA_URL = "URL_KEY";
    public static final String EXTRA_SUCCESS_TOKEN = "SUCCESS_TOKEN_KEY";
    private EditText urlField;
    private ImageButton backButton;
    private TextView reloadView;

    /**
     * Applies the fade animation on exit to match the one set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_lane_connect_web_view);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        String url = getIntent().getStringExtra(EXTRA_URL);
        final WebView mWebView = (WebView) findViewById(R.id.web_view);
        urlField = (EditText) findViewById(R.id.url_edit_text);
        reloadView = (TextView) findViewById(R.id.reload_text);
        // Shows the URL bar when the session token is flagged as a global test or the build
        // variant is 0; otherwise both the field and its bar are hidden.
        if (UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest() || DebugMode.BuildVariant.getVariant(getApplicationContext()) == 0) {
            urlField.setVisibility(View.VISIBLE);
            findViewById(R.id.url_bar).setVisibility(View.VISIBLE);
        } else {
            urlField.setVisibility(View.GONE);
            findViewById(R.id.url_bar).setVisibility(View.GONE);
        }
        urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action loads the typed text; returning false leaves other editor
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    mWebView.loadUrl(urlField.getText().toString());
                    return true;
                }
                return false;
            }
        });
        backButton = (ImageButton) findViewById(R.id.back_button);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                urlField.setText(view.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    Uri Url = Uri.parse(url);
                    String status = Url.getQueryParameter("status");
                    String code = Url.getQueryParameter("code");
                    if (!TextUtils.isEmpty(code)) {
                        if (status.equalsIgnoreCase("success")) {
                            Intent data = new Intent();
                            data.putExtra(EXTRA_SUCCESS_TOKEN, code);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            Toast makeText = Toast.makeText(SkillLaneConnectWebViewActivity.this, "Something went wrong. Please try again later" + code, Toast.LENGTH_SHORT);
                            makeText.show();

                            finish();
                        }
                        // Returning here skips the URL field update and the super call for the
                        // page that carried the code.
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                urlField.setText(view.getUrl());
                super.onPageStarted(view, url, favicon);
            }
        });
        // JavaScript is enabled before the first load so the start page runs with it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in web history while there is any; only from the first page does it
                // fall back to the activity's own back handling.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever text is in the URL field, which the page callbacks keep set to
                // the WebView's current URL unless the user has edited it.
                mWebView.loadUrl(urlField.getText().toString());
            }
        });
    }
}
