/*
 * Shows the magazine featured shelf: one HorizontalMainView filled with the subwidget sub-list of
 * a shop widget fetched by ID. loadFeatured and loadFreeBackIssues choose the widget ID and call
 * loadWidget, whose callback decides per valid response between a refresh update and a first load.
 * refreshing, raised by refresh() and cleared by the first response or an error, drives that
 * choice. dataLoaded, set by a first load, stops both load methods from sending more requests.
 */
package melnevex.libv3.ui.feature.magazine;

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

public class MagazineFragment extends BaseFeaturedFragment {
    private static final String FEATURE_KEY = "key_v3_melnevex_featuremagazine";

    private MainTabController mainTabListener;
    private int lastPosition = -1;
    private HorizontalMainView listView;
    private boolean dataLoaded, refreshing;
    /**
     * Created with the magazine content type; the list view uses it as its content presenter and
     * as its item-select listener.
     */
    private SimpleFeatureBookListener contentPresenter = new SimpleFeatureBookListener(this, ContentType.MAGAZINE.getIntValue());

    /**
     * Pull-to-refresh enters through refresh() just like an analytic refresh event, so both raise
     * the refreshing flag.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    public MagazineFragment(MainTabController listener) {
        mainTabListener = listener;

    }

    // Required empty public constructor
    public MagazineFragment() {
    }


    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.",
                Toast.LENGTH_LONG).show();

    }


    /**
     * A response counts as valid only with a non-null result and a non-null subwidget sub-list.
     * Every other case, including an exception from a null argument, shows the error toast and
     * returns false, so callers just return.
     */
    private boolean isValidResult(WidgetRequestResult widgetRequestResult) {
        try {
            if (widgetRequestResult.getResult() != null && widgetRequestResult.getResult().getSubListSubwidgets() != null)
                return true;
            else {
                showFetchError();
                return false;
            }
        } catch (Exception e) {
            showFetchError();
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with the screen that was open.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Magazine Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created only once, so the same view, with whatever content it already holds, comes back
        // when the fragment's view is recreated.
        if (listView == null) {
            listView = new HorizontalMainView(getActivity(), ContentType.MAGAZINE.getIntValue(), refreshListener, contentPresenter);
            listView.setItemSelectListener(contentPresenter);
        }
        return listView;
    }


    @Override
    public void onStop() {
        // Clears Universal Image Loader's in-memory bitmaps on stop; later displays decode them
        // again.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void loadFreeBackIssues() {
        // dataLoaded is shared with loadFeatured, so after either widget has filled the list this
        // call sends nothing.
        if (!dataLoaded)
            loadWidget("0.free_backissue_magazine");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to refresh events; the pull indicator is shown before the reload starts.
        if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getType() == AnalyticEvent.TYPE_REFRESH) {
            listView.setPullRefreshing(true);
            refresh();
            return;
        }
    }

    @Override
    public void loadFeatured() {
        if (!dataLoaded)
            loadWidget("0.feature_magazine");
    }

    @Override
    public void refresh() {
        // Raised before super.refresh() so that a later response is applied through
        // setInfoDoRefreshSuccess instead of setInfo.
        refreshing = true;
        super.refresh();

    }

    @Override
    protected void loadWidget(String widgetType) {
        // The base class sees the widget ID before the request is sent; the anonymous callback
        // below works on this fragment's flags and list view.
        super.loadWidget(widgetType);
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetType, new ApiCallback<WidgetRequestResult>() {
            // A failure leaves the list unchanged, ends the refresh and shows the fetch error.
            @Override
            public void onError(@NotNull ApiError error) {
                refreshing = false;
                listView.setPullRefreshing(false);
                showFetchError();
            }

            @Override
            public void onCachingBody(WidgetRequestResult o) {
                if (!isValidResult(o)) return;

                // During a refresh, only the first of the cached and final bodies uses the refresh
                // update; the second finds refreshing false, calls setInfo and sets dataLoaded.
                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(o.getResult().getSubListSubwidgets());
                    return;
                }

                listView.setInfo(o.getResult().getSubListSubwidgets());
                // Only this non-refresh path sets dataLoaded, so refreshes never block later
                // loads.
                dataLoaded = true;
            }

            @Override
            public void onComplete(WidgetRequestResult o) {
                // Success on this request
                if (!isValidResult(o)) return;


                // Routes responses the same way as onCachingBody, so whichever body arrives first
                // during a refresh takes the refresh update.
                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(o.getResult().getSubListSubwidgets());
                    return;
                }
                listView.setInfo(o.getResult().getSubListSubwidgets());
                dataLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    @Override
    protected void initContent() {

    }
}
