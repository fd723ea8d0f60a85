/*
 * Shows the book store's featured widgets in a HorizontalMainView and fetches their content from
 * the shop service by widget tag. The base class drives loading through loadFeatured,
 * loadFreeBackIssues and refresh, and each of these ends in loadWidget, which sends the request
 * and hands the widget's sub-list to the view. Two flags carry state between calls and callbacks:
 * refreshing picks whether a result replaces the list as a pull-to-refresh success, and loaded
 * blocks further first-time loads once content is shown.
 */
package melnevex.libv3.ui.feature.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Observable;

import org.jetbrains.annotations.NotNull;
import melnevex.lib.ookbeeme.service.ApiError;
import callback.ApiCallback;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

public class BookFeaturedFragment extends BaseFeaturedFragment {
    private MainTabController tabHost;
    private static final String FEATURE_KEY = "key_v3_melnevex_featurebook";
    /**
     * One presenter object is passed to the view both as its item listener and as its selection
     * listener, so taps and selections share its state; it is built with the book content type.
     */
    private SimpleFeatureBookListener itemPresenter = new SimpleFeatureBookListener(this, ContentType.BOOK.getIntValue());
    private HorizontalMainView horizontalView;
    /**
     * The view calls this when the user asks to retry or pulls to refresh, and it takes the same
     * path as any other refresh, so the refreshing flag gets set.
     */
    private RefreshListener retryListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            BookFeaturedFragment.this.refresh();
        }
    };
    /**
     * Set after the first non-refresh result is shown. Once set, loadFreeBackIssues and
     * loadFeatured stop requesting again.
     */
    private boolean loaded;
    private boolean refreshing;
    private int selectedIndex = -1;

    /**
     * Keeps the tab controller passed in by the caller; the fragment itself does not read it.
     */
    public BookFeaturedFragment(MainTabController tabHost) {
        super();
        this.tabHost = tabHost;
    }

    /**
     * Android needs a public no-argument constructor to recreate a fragment, and a fragment built
     * this way has a null tabHost.
     */
    public BookFeaturedFragment() {
    }


    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the error toast and returns false if the result has no payload or no sub-widget list.
     * Any exception while reading it, such as a NullPointerException from a null result, is caught
     * and handled the same way, so callers can read getResult().getSubListSubwidgets() safely
     * after a true return.
     */
    private boolean hasValidResult(WidgetRequestResult result) {
        try {
            if (result.getResult() == null || result.getResult().getSubListSubwidgets() == null) {
                showFetchError();
                return false;
            }
            return true;
        } catch (Exception e) {
            showFetchError();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with the screen this fragment shows.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Book Featured");



    }


    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void update(Observable observable, Object o) {
        // Reacts only to REFRESH analytic events from the observed source. It turns the pull
        // indicator on before refresh so the view shows the spinner even when the user did not
        // pull.
        if (o instanceof AnalyticEvent && ((AnalyticEvent) o).getType() == AnalyticEvent.REFRESH) {
            horizontalView.setPullRefreshing(true);
            this.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and returned again on later onCreateView calls, so loaded content
        // and listeners survive view recreation. The first call needs an attached activity,
        // because getActivity() supplies the context.
        if (horizontalView == null) {
            horizontalView = new HorizontalMainView(getActivity(),
                    ContentType.BOOK.getIntValue(),
                    retryListener,
                    itemPresenter);
            horizontalView.setItemSelectListener(itemPresenter);
        }
        return horizontalView;
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }


    @Override
    public void onStop() {
        // Drops decoded cover images from the shared ImageLoader memory cache whenever the screen
        // stops, so images are loaded again the next time it shows.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }


    @Override
    public void loadFreeBackIssues() {
        // Once a normal load has filled the view, the base class's repeated load calls do nothing;
        // only refresh fetches again.
        if (!loaded) {
            loadWidget("0.free_book");

        }
    }

    @Override
    public void loadFeatured() {
        if (!loaded) {
            loadWidget("0.feature_book");
        }
    }

    @Override
    public void refresh() {
        // The flag must be set before super.refresh(), because that call may reach loadWidget
        // and a callback could then read the flag.
        refreshing = true;
        super.refresh();
    }

    @Override
    protected void loadWidget(String tag) {
        super.loadWidget(tag);
        // Asks the shop API for the widget with this tag. The callback may get a cached body and
        // then a completed one, and both go through the same validation and display logic.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(tag, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String tag) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Clears refreshing so the next result is treated as a normal load, and stops the
                // pull spinner so it does not keep spinning after a failure.
                refreshing = false;
                horizontalView.setPullRefreshing(false);
                showFetchError();
            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {

                if (!hasValidResult(result)) return;
                // A refresh result replaces the list through the refresh-success path and clears
                // the flag. If both callbacks arrive during one refresh, the first counts as the
                // refresh and the second takes the setInfo branch.
                if (refreshing) {
                    refreshing = false;
                    horizontalView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
                } else {
                    horizontalView.setInfo(result.getResult().getSubListSubwidgets());
                    // Set only after a non-refresh result is shown, so a failed or empty first
                    // load still allows another load.
                    loaded = true;
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                if (!hasValidResult(result)) return;
                if (refreshing) {
                    refreshing = false;
                    horizontalView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
                } else {
                    horizontalView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;
                }
            }
        });
    }
}
