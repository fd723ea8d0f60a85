/*
 * Shows the buffet package banner page in a WebView and turns links tapped in it into purchase
 * requests. getUrl picks the page address by device type, and reload loads it. Every link the page
 * opens is intercepted. For a registered user, a link on the page's host or with a non-web scheme
 * gets the user id and access token appended. The link then goes to SchemeUrlHandler with the
 * shared bridge, whose pending-action callback refreshes the tabs for a guest or fires the
 * purchase listener. onPageFinished resizes the view to the banner's aspect ratio.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.List;

import discover.LoginRequest;
import mb.ItemClickHandler;
import melnevex.lib.analytic.QueryParam;
import melnevex.lib.data.type.ContentType;
import config.AppConfig;
import melnevex.lib.ScreenUtils;
import melnevex.lib.debug.switchurl.model.SwitchUrlItem;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.AppPrefs;
import melnevex.libv3.buffet.utils.SchemeUrlHandler;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.ui.base.setting.SettingHolder;

public class BuyBuffetPackageBannerView extends WebView {

	/**
	 * Shared by every SchemeUrlHandler this view creates; startObserving and stopObserving open
	 * and release it and belong together as a pair.
	 */
	private ServiceObserveManager bridge = new ServiceObserveManager();
	/**
	 * Set by setOnClickedPurchase; while it is null, a pending action from a registered user does
	 * nothing.
	 */
	private OnPurchaseListener purchaseListener;

    public BuyBuffetPackageBannerView(Context context) {
        super(context);
		setupWebView();
	}
	public BuyBuffetPackageBannerView(Context context, AttributeSet attrs){
		super(context,attrs);
		setupWebView();
	}

	public BuyBuffetPackageBannerView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context,attrs,defStyleAttr);
		setupWebView();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public BuyBuffetPackageBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context,attrs,defStyleAttr,defStyleRes);
		setupWebView();
	}

	/**
	 * Walks the ContextWrapper chain from getContext() down to the first Activity, and returns
	 * null if the chain has none.
	 */
	private Activity findActivity(){
    	Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity)context;
			}
			context = ((ContextWrapper)context).getBaseContext();
		}
		return null;
	}

	private void setupWebView(){
		WebSettings webSettings = getSettings();
		// JavaScript lets the banner page run its scripts, and wide viewport with overview mode
		// scales the page to the view's width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		setWebViewClient(new WebViewClient(){
			// Not an override of WebViewClient; the String variant below handles navigation
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public boolean handleUrlRequest(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (UserSession2.getInstance().getSession().isRegistered() && view.getUrl().contains("http") && isBannerUrl(url)) {
					url = url + "?userid=" + UserSession2.getInstance().getSession().getSession().getToken().getUserId()
						+"&" + "accesstoken=" + UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
				}
				trackUrl(url);
				openWebPage(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Size the banner to a 1536:553 ratio along the orientation the device type uses
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = 0;
				if(isTargetRegion()) {
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					// Integer math with the multiplication first: a 1080 px wide screen gives
					// 1080*553/1536 = 388 px of height, and a zero result falls back to 1536.
					int height = (getContext().getResources().getDisplayMetrics().widthPixels * 553 / 1536);
					layoutParams.height = (height > 0)? height : 1536;
				} else {
					layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					// The same ratio on the other axis: a 1920 px tall screen gives 1920*553/1536
					// = 691 px of width, and a zero result falls back to 553.
					int width = (getContext().getResources().getDisplayMetrics().heightPixels * 553 / 1536);
					layoutParams.width = (width > 0)? width : 553;
				}
				setLayoutParams(layoutParams);
				requestLayout();
				invalidate();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// getUrl is overridden, so view.getUrl() is one of the fixed addresses, each
				// containing http. The credentials are therefore added whenever the user is
				// registered and the link passes isBannerUrl.
				if (UserSession2.getInstance().getSession().isRegistered() && view.getUrl().contains("http") && isBannerUrl(url)) {
					url = url + "?userid=" + UserSession2.getInstance().getSession().getSession().getToken().getUserId()
							+"&" + "accesstoken=" + UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
				}
				// Returning true keeps the WebView from loading the link itself; SchemeUrlHandler
				// decides what the link does.
				trackUrl(url);
				openWebPage(url);
				return true;
			}
		});
	}

	private boolean isBannerUrl(String url){
		// A link without a scheme is rejected, and any scheme other than http or https is
		// accepted. An http(s) link is accepted only if its host matches the host of getUrl(), so
		// a link to store.app.example passes on the store page while a link to another site does
		// not.
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (scheme == null) {
			return false;
		}
		if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
			return true;
		}
		String host = Uri.parse(getUrl()).getHost();
		return host != null && host.equalsIgnoreCase(target.getHost());
	}

	private boolean isTargetRegion(){
		int deviceType = ScreenUtils.getDeviceType(AppConfig.getInstance().getActivity());
		// Device types 1 and 9 get the horizontal banner, sized by screen width; all other types
		// get the vertical one.
		return deviceType == 1 || deviceType == 9;
	}

	private void trackUrl(String url){
	}

	@Override
	public String getUrl(){
		// Returns a fixed address instead of the WebView's current page, so isBannerUrl and the
		// URL checks always compare against this address.
		if(isTargetRegion() ) {
			// A debug switch can point the horizontal banner at the development server
			SwitchUrlItem item = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_catalog_service");
			if(item != null && item.getIndex() == 1) {
				return "https://dev.app.example/external/buffetpackage/h";
			}
			return "https://store.app.example/external/buffetpackage/h";
		} else {
			return "https://store.app.example/external/buffetpackage/v";
		}
	}

	/**
	 * Collapses the view to 0 by 0 without unloading the page, and a later onPageFinished sizes it
	 * again. Layout params must already exist, so the view has to be in a layout.
	 */
	public void hide(){
		getLayoutParams().width = 0;
		getLayoutParams().height = 0;
		requestLayout();
		invalidate();
	}

	private void openWebPage(String url){
		// A new handler is created for each link, and all of them share the one bridge.
		new SchemeUrlHandler(bridge, getContext(), url, new ItemClickHandler() {
            // A banner's buy link (buypack/sku/<package>/<promotion>) is the one result the banner
            // acts on; the other link kinds belong to the store's own pages.
            @Override
            public void onSetPending(String action, String data) {
                // A guest gets a refresh of all tabs instead of a purchase; a registered user
                // triggers onPurchase only when a listener is set.
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    SettingHolder.getInstance().getTabHost().refreshAll();
                }
                else if (purchaseListener != null){
					purchaseListener.onPurchase();
				}
            }

            @Override public void onNavigate(String target, int targetType) {}
            @Override public void onOpenAccount() {}
            @Override public void onAuthChanged(boolean requireLogin) {}
            @Override public void onTitleChanged(String title) {}
            @Override public void onShowLogin(LoginRequest loginRequest) {}
            @Override public void onShelfRequested() {}
            @Override public void onContentTypeChanged(ContentType contentType) {}
            @Override public void onRequireLogin(String source) {}
            @Override public void onTrackEvent(String category, String action, String label, List<QueryParam> params) {}
            @Override public void onFetchMagazine(String issueCode, String superTag, int contentType) {}
            @Override public void onContentSelected(ContentType contentType) {}
            @Override public void onExplore(ContentType contentType, String superTag) {}
            @Override public void onRefreshAll() {}
            @Override public void onLoadMagazine(String issueCode, int type) {}
        });
	}

	public void reload(){
		// Within this class the page is loaded only here, so the host has to call reload to show
		// the banner.
		loadUrl(getUrl());
	}

	public void startObserving(){
		// Initializes the shared bridge with this view's context before links can use it.
		bridge.init(getContext());
	}
	public void stopObserving(){
		bridge.release();
	}

	public void setOnClickedPurchase(OnPurchaseListener listener){
		this.purchaseListener = listener;
	}

	public interface OnPurchaseListener{
    	void onPurchase();
	}
}
