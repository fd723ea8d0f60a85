/*
 * Shows novel widget rows in a HorizontalMainView, loading the single widget with ID
 * 0.feature_novel from the shop service. loadIfNotLoaded starts the first fetch only while
 * dataLoaded is false. triggerRefresh sets refreshing before fetching again and is reached from
 * the pull gesture or from a TYPE_REFRESH event in update. Every response goes through
 * handleResult, which validates it and drops groups that have no sub items. It then either
 * refreshes the view or fills it, depending on the refreshing flag.
 */
package melnevex.libv3.ui.feature.novel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

public class NovelFragment extends BaseFragment {

	private static final String SCREEN_KEY = "key_v3_melnevex_featurenovel";
	private HorizontalMainView horizontalView;
	private boolean refreshing;
	private boolean dataLoaded;
	private int selectedIndex = -1;
	private MainTabController mainTabCallback;

	public NovelFragment(MainTabController mainTabCallback) {
		this.mainTabCallback = mainTabCallback;
	}

	public NovelFragment() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Novel Featured");
	}

	/**
	 * Field initializers run at construction in declaration order, so this field and
	 * refreshListener exist before onCreateView uses them, even though they sit between methods.
	 */
	private SimpleFeatureBookListener itemSelectHelper = new SimpleFeatureBookListener(this, ContentType.NOVEL.getIntValue());

	@Override
	protected void initContent() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private RefreshListener refreshListener = new RefreshListener() {
		@Override
		public void onRefresh() {
			triggerRefresh();
		}
	};

	@Override
	protected String getScreenName() {
		return null;
	}

	private void showFetchError() {
		Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Reports failure with its own toast. The catch also covers a null result, where calling
	 * getResult throws.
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

	private void triggerRefresh() {
		refreshing = true;
		loadFeaturedWidget();
	}

	/**
	 * Example: groups A with 3 items, B with 0 and C with 2 give the list [A, C]. A first load
	 * sets dataLoaded, while a refresh result clears refreshing and leaves dataLoaded as it was.
	 */
	private void handleResult(final WidgetRequestResult result) {
		if (false == isResultValid(result)) {
			return;
		}
		// only keep widgets that have sub items
		ArrayList<WidgetInfo> list = new ArrayList<>();
		for (int i2 = 0; i2 < result.getResult().getSubListSubwidgets().size(); i2++) {
			if (false == result.getResult().getSubListSubwidgets().get(i2).getSubListSubwidgets().isEmpty()) {
				list.add(result.getResult().getSubListSubwidgets().get(i2));
			}
		}
		if (refreshing) {
			refreshing = false;
			horizontalView.setInfoDoRefreshSuccess(list);
		} else {
			horizontalView.setInfo(list);
			dataLoaded = true;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Reusing the existing view keeps the filled rows when the fragment view is recreated.
		if (horizontalView == null) {
			horizontalView = new HorizontalMainView(getActivity(), ContentType.NOVEL.getIntValue(), refreshListener, itemSelectHelper);
			horizontalView.setItemSelectListener(itemSelectHelper);
		}
		return horizontalView;
	}

	@Override
	public void onStop() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	@Override
	public void update(final Observable observable, final Object o) {
		if (o instanceof AnalyticEvent && ((AnalyticEvent) o).getType() == AnalyticEvent.TYPE_REFRESH) {
			horizontalView.setPullRefreshing(true);
			triggerRefresh();
		}
	}

	/**
	 * Does nothing once a first load has completed; later reloads go through triggerRefresh
	 * instead.
	 */
	public void loadIfNotLoaded() {
		if (false == dataLoaded) {
			loadFeaturedWidget();
		}
	}

	protected void loadFeaturedWidget() {
		NewObService.Companion.getInstance()
				.getObShopAPI()
				.requestGetWidgetByID("0.feature_novel", new ApiCallback<WidgetRequestResult>() {
					@Override
					public void onCachingBody(final WidgetRequestResult result) {
						// Cached and network bodies both reach handleResult, so during a refresh
						// the first of them to arrive clears refreshing.
						onComplete(result);
					}

					@Override
					public void onComplete(final WidgetRequestResult result) {
						handleResult(result);
					}

					@Override
					public void onError(@NotNull final ApiError apiError) {
						// Always toasts. The pull indicator is stopped only when a refresh was in
						// progress.
						showFetchError();
						if (refreshing) {
							refreshing = false;
							horizontalView.setPullRefreshing(false);
						}
					}

					@Override
					public void onTokenExpired(@NotNull final String s) {

					}
				});
	}
}
