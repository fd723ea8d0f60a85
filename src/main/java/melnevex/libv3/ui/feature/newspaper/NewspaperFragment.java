/*
 * Shows newspaper widget rows in a HorizontalMainView and fills them from the shop widget service.
 * loadFeatured and loadFreeBackIssues each fetch one widget by ID through loadWidget, and both
 * skip the fetch once dataLoaded is set. The refreshing flag decides whether the next valid
 * response replaces the rows as a refresh result or fills them as a first load. refresh sets that
 * flag and is reached from the pull gesture or from a TYPE_REFRESH event in update. A failed or
 * malformed response ends in a toast and, during a refresh, also stops the pull indicator.
 */
package melnevex.libv3.ui.feature.newspaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.feature.book.BaseFeaturedFragment;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

public class NewspaperFragment extends BaseFeaturedFragment {

	private static final String SCREEN_KEY = "key_v3_melnevex_featurenewspaper";
	private HorizontalMainView horizontalView;
	private boolean refreshing;
	private boolean dataLoaded;
	private int selectedIndex = -1;
	private MainTabController mainTabCallback;
	/**
	 * Built from this fragment and the newspaper content type, then given to the view in
	 * onCreateView both as a constructor argument and as its item select listener.
	 */
	private SimpleFeatureBookListener itemSelectHelper = new SimpleFeatureBookListener(this, ContentType.NEWSPAPER.getIntValue());
	/**
	 * Sends the pull gesture in HorizontalMainView down the same refresh path as the TYPE_REFRESH
	 * event in update.
	 */
	private RefreshListener refreshListener = new RefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};

	public NewspaperFragment(MainTabController mainTabCallback) {
		this.mainTabCallback = mainTabCallback;
	}

	public NewspaperFragment() {
	}

	@Override
	protected void initContent() {

	}

	@Override
	protected String getScreenName() {
		return null;
	}

	private void showFetchError() {
		Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the error toast itself on failure, so callers only return. The catch turns any
	 * exception from the getters, such as calling getResult on a null result, into the same
	 * invalid outcome.
	 */
	private boolean isResultValid(final WidgetRequestResult result) {
		try {
			if (result.getResult() == null || result.getResult().getSubListSubwidgets() == null) {
				showFetchError();
				return false;
			}
		} catch (Exception ex) {
			showFetchError();
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Newspaper Featured");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The view is kept when the fragment view is recreated, so rows that are already filled
		// stay in place without a refetch.
		if (horizontalView == null) {
			horizontalView = new HorizontalMainView(getActivity(), ContentType.NEWSPAPER.getIntValue(), refreshListener, itemSelectHelper);
			horizontalView.setItemSelectListener(itemSelectHelper);
		}
		return horizontalView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	@Override
	public void loadFreeBackIssues() {
		// dataLoaded is shared with loadFeatured, so once either widget has filled the view by a
		// first load, both methods skip their fetch.
		if (false == dataLoaded) {
			loadWidget("0.free_backissue_newspaper");
		}
	}

	@Override
	public void update(final Observable observable, final Object o) {
		if (o instanceof AnalyticEvent && ((AnalyticEvent) o).getType() == AnalyticEvent.TYPE_REFRESH) {
			horizontalView.setPullRefreshing(true);
			refresh();
		}
	}

	@Override
	public void loadFeatured() {
		if (false == dataLoaded) {
			loadWidget("0.feature_newspaper");
		}
	}

	@Override
	public void refresh() {
		// Set before delegating, so the response that follows goes to setInfoDoRefreshSuccess
		// instead of setInfo.
		refreshing = true;
		super.refresh();
	}

	@Override
	protected void loadWidget(String s) {
		super.loadWidget(s);
		NewObService.Companion.getInstance()
				.getObShopAPI()
				.requestGetWidgetByID(s, new ApiCallback<WidgetRequestResult>() {
					@Override
					public void onCachingBody(final WidgetRequestResult result) {
						// A cached body takes the same path as a network body, so during a refresh
						// the first of them to arrive clears the flag.
						onComplete(result);
					}

					@Override
					public void onComplete(final WidgetRequestResult result) {
						if (false == isResultValid(result)) {
							return;
						}
						// Only a first load sets dataLoaded; a refresh result replaces the rows
						// and leaves the flag as it was.
						if (refreshing) {
							refreshing = false;
							horizontalView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
						}else {
							horizontalView.setInfo(result.getResult().getSubListSubwidgets());
							dataLoaded = true;
						}

					}

					@Override
					public void onError(@NotNull final ApiError apiError) {
						// The pull indicator is stopped only for a refresh, while the toast
						// appears on every error.
						if (refreshing) {
							refreshing = false;
							horizontalView.setPullRefreshing(false);
						}
						showFetchError();

					}

					@Override
					public void onTokenExpired(@NotNull final String s) {

					}
				});
	}
}
