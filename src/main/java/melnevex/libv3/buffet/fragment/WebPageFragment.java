/*
 * Dialog-style fragment that loads one URL in a WebView with JavaScript enabled and a progress
 * bar; the URL is passed through the arguments under "url". Navigations away from the page are
 * intercepted. Share links for LINE, Facebook, Twitter and Google+ go to a new ShareManager when
 * the matching app is installed. Other links open in an external viewer through ACTION_VIEW. When
 * ShareManager reports a missing app, the fragment's own URL is opened externally instead.
 */
package melnevex.libv3.buffet.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Observable;

import logging.Logger;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.audio.player.ShareManager;
import melnevex.libv3.R;

public class WebPageFragment extends BaseDialogFragment {
    private static final String URL_KEY = "url";

    /**
     * Read from the arguments in onCreate. The share fallback listener also uses it.
     */
    private String url;
    private WebView webView;

    private ProgressBar progressBar;


    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Any failure to start the viewer is logged and swallowed, including when no activity can
     * handle the URI.
     */
    private void launchViewIntent(String urlString) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlString));
            startActivity(i);
        } catch (Exception e) {
            Logger.d("", e.getMessage() + "");
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is built with it.
        setStyle(STYLE_NO_FRAME, R.style.dlg_nofader_nobg_fullscreen);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This requires arguments, which newInstance provides. A fragment built without them fails
        // here.
        url = args.getString(URL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_webpage, container, false);
        webView = (WebView) v.findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);


        // With a null URL nothing is loaded and no clients are attached, so the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The chrome client's progress, from 0 to 100, drives the bar between the
                    // start and finish callbacks.
                    setPageProgress(newProgress);
                    super.onProgressChanged(view, newProgress);
                }
            });

            webView.setWebViewClient(new WebViewClient() {


                // Override onPageFinished to know webpage loading ended
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(100);
                    super.onPageFinished(view, url);
                }

                // Override onPageStarted to know webpage loading started
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                    // A visible starting value is shown before the chrome client reports real
                    // progress.
                    progressBar.setProgress(10);
                    super.onPageStarted(view, url, favicon);
                }

                // Hands share links to the installed app, other links open in an external viewer
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                    Logger.d("", urlString + "");
                    // Returning false lets the WebView go on loading the URL itself; returning
                    // true means the app handled it.
                    view.stopLoading();


                    // A new ShareManager is built for each intercepted link, tagged with the
                    // magazine content type.
                    final ShareManager manager = new ShareManager(getActivity(), ContentType.MAGAZINE.getIntValue());
                    manager.setListener(playerListener);
                    // The match is on a substring anywhere in the URL, so any URL that contains
                    // "line" takes this branch.
                    if (urlString.contains("line")) {
                        if (manager.isLineInstalled()) {
                            String fullMessage = urlString;
                            // The scheme prefix is stripped and each %20 becomes a space before
                            // the text is handed to the share.
                            manager.shareIssueToLine(null, fullMessage.replace("line://msg/text/", "").replaceAll("%20", " "), "");
                            return false;
                        } else {
                            // Without the app installed, the app's web page opens externally and
                            // the link is consumed.
                            launchViewIntent("http://line.me/th/");

                            return true;
                        }
                    } else if (urlString.contains("facebook") && manager.isFacebookInstalled()) {
                        Uri uri = Uri.parse(urlString);
                        // The caption and the decoded link are joined with a space. For example,
                        // caption "Hi" and link "a%2Fb" give "Hi a/b".
                        String message = uri.getQueryParameter("caption");
                        String url = Uri.decode(uri.getQueryParameter("link"));
                        manager.shareToFacebook("Our Buffet Gang", message + " " + url);
                        return false;
                    } else if (urlString.contains("twitter") && manager.isTwitterInstalled()) {
                        Uri uri = Uri.parse(urlString);
                        String message = uri.getQueryParameter("text");
                        String url = Uri.decode(uri.getQueryParameter("url"));
                        manager.shareToTwitter("Our Buffet Gang", message + " " + url);

                        // Unlike the other share branches, this one returns true, so the WebView
                        // does not load the link.
                        return true;
                    } else if (urlString.contains("google") && manager.isGooglePlusInstalled()) {
                        Uri uri = Uri.parse(urlString);
                        String url = Uri.decode(uri.getQueryParameter("url"));
                        manager.shareToGooglePlus("Our Buffet Gang", url);
                        return false;
                    } else if (urlString.toLowerCase().startsWith("intent")) {

                    } else if (urlString.toLowerCase().startsWith("http") || urlString.toLowerCase().startsWith("https") || urlString.toLowerCase().startsWith("file")) {
                        // The http prefix also covers https. These links and file links open
                        // externally.
                        launchViewIntent(urlString);
                        return true;
                    }
                    // Any other link also opens externally and is consumed.
                    launchViewIntent(urlString);
                    return true;

                }
            });
        }

        return v;
    }

    /**
     * The fallback opens this fragment's own URL, not the link that was clicked.
     */
    private ShareManager.ShareFallbackListener playerListener = new ShareManager.ShareFallbackListener() {
        @Override
        public void onAppMissing(String appName) {
            launchViewIntent(url);
        }
    };


    /**
     * Needs onCreateView to have bound progressBar. The chrome client calls it only after that.
     */
    public void setPageProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


}
