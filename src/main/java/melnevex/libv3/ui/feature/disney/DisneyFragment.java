/*
 * Shows the Disney featured shelf as one HorizontalMainView filled with the subwidget sub-list of
 * the 0.feature_disney shop widget. Pull-to-refresh and analytic refresh events both go through
 * onRefreshRequested, which raises refreshing and calls loadFeatured. The request callback then
 * routes each valid response either to a refresh update or to a first load. loadFeatured sends a
 * request on every call, while loadFeaturedIfNeeded skips it once a first load has set dataLoaded.
 */
package melnevex.libv3.ui.feature.disney;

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
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

public class DisneyFragment extends BaseFragment {
    private static final String FEATURE_KEY = "key_v3_melnevex_featuredisney";

    private MainTabController mainTabListener;
    private int lastPosition = -1;
    private HorizontalMainView listView;
    private boolean dataLoaded;
    private boolean refreshing;
    /**
     * Built with the Disney book content type and given to the list view as both presenter and
     * item-select listener.
     */
    private SimpleFeatureBookListener contentPresenter = new SimpleFeatureBookListener(this, ContentType.DISNEYBOOK.getIntValue());

    public DisneyFragment(MainTabController listener) {
        mainTabListener = listener;

    }

    // Required empty public constructor
    public DisneyFragment() {
    }


    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.",
                Toast.LENGTH_LONG).show();

    }


    /**
     * Passes only when the result and its subwidget sub-list are non-null. A null argument makes
     * getResult() throw, which is caught, so every failing case shows the toast and returns false.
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

    private void onRefreshRequested() {
        // Raised before the request so that its response goes to setInfoDoRefreshSuccess; onError
        // or the first valid response clears it again.
        refreshing = true;
        loadFeatured();
    }

    /**
     * Since a response handled as a refresh never sets dataLoaded, this still fetches when only
     * refreshes have succeeded so far.
     */
    public void loadFeaturedIfNeeded() {
        if (!dataLoaded) {
            loadFeatured();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores everything but refresh events; the pull indicator is turned on before the
        // request so it shows during the fetch.
        if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getType() == AnalyticEvent.TYPE_REFRESH) {
            listView.setPullRefreshing(true);
            onRefreshRequested();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with the screen that was open.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Disney Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused, so a recreated fragment view keeps the list content already set.
        if (listView == null) {
            // refreshListener is declared further down, but as a field initializer it is assigned
            // during construction, so it is already set here.
            listView = new HorizontalMainView(getActivity(), ContentType.DISNEYBOOK.getIntValue(), refreshListener, contentPresenter);
            listView.setItemSelectListener(contentPresenter);
        }

        return listView;
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh shares the refresh path with analytic refresh events.
            onRefreshRequested();
        }
    };

    @Override
    public void onStop() {
        // Frees Universal Image Loader's memory cache while stopped; images are decoded again when
        // next shown.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initContent() {
    }

    protected void loadFeatured() {
        // Unlike loadFeaturedIfNeeded there is no dataLoaded check, so each call sends a fresh
        // request; when refreshing is false, a valid response replaces the list with setInfo.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature_disney", new ApiCallback<WidgetRequestResult>() {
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

                // If the cached body and the final body both arrive during one refresh, the first
                // clears the flag and the second takes the setInfo path.
                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(o.getResult().getSubListSubwidgets());
                    return;
                }

                listView.setInfo(o.getResult().getSubListSubwidgets());
                // Reached only outside a refresh, so only a normal load marks data as loaded.
                dataLoaded = true;
            }

            @Override
            public void onComplete(WidgetRequestResult o) {
                // Success on this request
                if (!isValidResult(o)) return;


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

}
