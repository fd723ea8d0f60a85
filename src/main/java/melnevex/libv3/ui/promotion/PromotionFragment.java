/*
 * Shows a paged staggered grid of promotions, grouped under widgets picked from a spinner. On
 * first start it fetches the widget list, and the spinner's selection listener then clears the
 * grid and requests the first 40 promotions for the chosen widget. Scrolling to the end requests
 * more pages, each starting at the current item count, and pull-to-refresh clears the list and
 * reloads the first page. A request may answer twice, once from cache and once from the network,
 * so every handler replaces the items it covers instead of adding to them. The promotions list is
 * shared with the adapter and is changed in place before each notifyDataSetChanged.
 */
package melnevex.libv3.ui.promotion;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.service.shop.GetPromotionRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.promotion.adapter.PromotionListAdapter;
import melnevex.libv3.utilities.DeepLinkHandler;

public class PromotionFragment extends AnalyticsFragment implements AdapterView.OnItemClickListener, PromotionClickListener {
    /**
     * Set to the first widget's id when widgets load, then to the id of each spinner selection;
     * every page request is sent for this id.
     */
    private String selectedWidgetId = "";
    private static final String TAG = "StaggeredGridActivityFragment";
    private RecyclerView recyclerView;
    private AppCompatSpinner widgetSpinner;
    private PromotionListAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared, trimmed or appended to,
     * never reassigned, or the grid would stop seeing changes.
     */
    private List<GetPromotionInfo> promotions = new ArrayList<>();
    private List<WidgetInfo> widgetInfos = new ArrayList<>();
    private View rootView;
    protected ProgressBar progressBar;
    /**
     * True until the first response of loadPromotions; while true, onStart fetches widgets again
     * and scrolling never requests further pages.
     */
    private boolean initialLoad = true;
    /**
     * Blocks duplicate page requests from repeated scroll events; set when a page is requested and
     * cleared only when a non-empty page arrives.
     */
    private boolean loadingMore;
    private SwipeRefreshHelper swipeHelper;
    /**
     * Marks a pull-to-refresh reload, from resetPromotions until a non-empty first page or an
     * error arrives; it keeps the progress bar hidden and makes the handler stop the refresh
     * indicator.
     */
    private boolean reloading;
    private TextView emptyView;
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            resetPromotions();
        }
    };
    private TimedMessageDialog loadingDialog;

    private void initLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = new TimedMessageDialog(getActivity());
    }

    private void setupSwipeRefresh(RefreshListener listener) {
        // Needs rootView from onCreateView, so this runs only from onActivityCreated.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipe_refresh_layout);
        swipeHelper = new SwipeRefreshHelper(this.getActivity(), swipeRefreshLayout, listener);
        // Pull-to-refresh stays off until loadWidgets has a widget to reload; its handlers switch
        // it back on.
        swipeHelper.getRefreshLayout().setEnabled(false);
    }

    // Shows the empty view as soon as a result list is present; the caller hides it again for non-empty lists.
    private boolean isResultValid(GetPromotionRequestResult result) {
        try {
            if (result.getResult() == null) {
                return false;
            }
            emptyView.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The list is emptied and the adapter told at once, so the grid shows nothing while the first
     * page is fetched again.
     */
    private void resetPromotions() {
        reloading = true;
        loadingMore = false;
        if (promotions != null)
            promotions.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        loadPromotions();
    }

    private void trackScreenView() {
        AnalyticsApplication application = (AnalyticsApplication) this.getActivity().getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName(getScreenName());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, this.getActivity().getResources().getString(AppResources.StringIds.analytics_asset_type))
                .setCustomDimension(15, "promotion")
                .build());

    }

    private void appendPromotions(List<GetPromotionInfo> getPromotionInfoList) {
        // Assumes the adapter exists, which holds once onActivityCreated has run.
        promotions.addAll(getPromotionInfoList);
        adapter.notifyDataSetChanged();
    }

    private void showRefreshing() {
        if (swipeHelper != null)
            swipeHelper.setRefreshing(true);
    }

    private void hideRefreshing() {
        if (swipeHelper != null)
            swipeHelper.setRefreshing(false);
    }

    private void setupWidgetSpinner(final List<WidgetInfo> widgetInfos) {
        // Titles are added in widget order, so a spinner position is also an index into the
        // widgetInfos passed in.
        List<String> list = new ArrayList<String>();
        for (WidgetInfo info : widgetInfos) {
            list.add(info.getTitle());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
        widgetSpinner.setAdapter(dataAdapter);
        widgetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showProgress();
                // Reads the list given to this method, not the field, which the caller has already
                // replaced with the same list.
                selectedWidgetId = widgetInfos.get(position).getId();
                // Clears the previous widget's items before the load so two widgets' promotions
                // never mix.
                promotions.clear();
                adapter.notifyDataSetChanged();
                loadPromotions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Always requests the first page (offset 0, 40 items) for the selected widget. Both the cached
     * body and the network body are handled, and each one replaces the list with that first page.
     */
    private void loadPromotions() {
        // A pull-to-refresh reload skips the progress bar; hideRefreshing ends that state when the
        // result arrives.
        if (!reloading)
            showProgress();
        NewObService.Companion.getInstance().getObShopAPI().requestGetPromotionInfo(selectedWidgetId, 0, 40, new ApiCallback<GetPromotionRequestResult>() {
            @Override
            public void onCachingBody(GetPromotionRequestResult result) {
                // Cleared before validation, so even an unusable answer enables paging and stops
                // onStart from reloading the widgets.
                initialLoad = false;
                if (!isResultValid(result)) {
                    return;
                }
                hideProgressBar(progressBar);
                // An empty first page shows the empty view and leaves the current list as it is.
                if (result.getResult().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    sortPromotions(result);
                    // The old items are dropped so the cached and network copies don't stack.
                    if (reloading) {
                        promotions.clear();
                        appendPromotions(result.getResult());
                        reloading = false;
                        hideRefreshing();
                    } else {
                        hideProgressBar(progressBar);
                        promotions.clear();
                        appendPromotions(result.getResult());
                    }
                }
            }

            @Override
            public void onComplete(GetPromotionRequestResult result) {
                // Same handling as the cached body; when both arrive, the network page replaces
                // the cached one because each branch clears before appending.
                initialLoad = false;
                if (!isResultValid(result)) {
                    return;
                }
                hideProgressBar(progressBar);
                if (result.getResult().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    sortPromotions(result);
                    if (reloading) {
                        promotions.clear();
                        appendPromotions(result.getResult());
                        reloading = false;
                        hideRefreshing();
                    } else {
                        hideProgressBar(progressBar);
                        promotions.clear();
                        appendPromotions(result.getResult());
                    }
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Cleared so a later response is not treated as a refresh, and both indicators are
                // stopped before the message is shown.
                reloading = false;
                hideRefreshing();
                hideProgressBar(progressBar);
                Toast.makeText(getActivity(), "Cannot get promotions from server", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NotNull String tokenUsed) {

            }
        });
    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    @Override
    protected void rebuildContent() {

    }

    protected void showProgress() {
        showProgressBar(progressBar);
    }

    private void showProgressBar(ProgressBar bar) {
        bar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(ProgressBar bar) {
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final StaggeredGridLayoutManager staggeredGridLayoutManager;

        recyclerView = (RecyclerView) getView().findViewById(AppResources.ViewIds.recycler_view);

        // Turns off the default cross-fade on item change so rows redraw in place when the data
        // changes.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        emptyView = getView().findViewById(AppResources.ViewIds.empty_text);
        // Hidden until a first-page response decides whether there is anything to show.
        emptyView.setVisibility(View.GONE);
        // With the instance retained, the adapter and its list survive recreation and are only
        // created on the first pass.
        if (adapter == null) {
            adapter = new PromotionListAdapter(promotions, getActivity());
            // Item taps come back through onPromotionClick.
            adapter.setItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(AppResources.IntegerIds.grid_span_count), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Holds the number of attached child views, which is added to the first visible
                // position below.
                int firstVisibleItem = staggeredGridLayoutManager.getChildCount();

                // findFirstVisibleItemPositions fills one entry per span; only span 0 is used in
                // the check.
                int[] firstVisibleItems = new int[staggeredGridLayoutManager.getSpanCount()];
                int totalPromotion = staggeredGridLayoutManager.getItemCount();
                staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                if (!initialLoad) {

                    if (!loadingMore) {
                        // Request the next page once the end of the loaded items is reached
                        if (firstVisibleItems[0] + firstVisibleItem >= totalPromotion) {
                            loadingMore = true;
                            // The current item count is the offset, so the next page starts right
                            // after the last loaded item, in pages of 40 like the first page.
                            loadMorePromotions(totalPromotion, 40);
                        }
                    } else {
                        // While a page is pending, further scrolling only hides the progress bar.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        setupSwipeRefresh(refreshListener);


    }

    /**
     * Rebuilds the layout manager so the span count follows the resource for the new orientation.
     * The scroll listener set in onActivityCreated reads whichever manager the view currently holds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(AppResources.IntegerIds.grid_span_count), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Makes the new manager lay out the items already in the list.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with the screen that was open.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Promotion Tab");
        // Keeps the fields (rootView, adapter, promotions, initialLoad) across configuration
        // changes, which the reuse in onCreateView and the adapter null check in onActivityCreated
        // depend on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and handed back on later calls, so the progress bar is looked
        // up only once.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_promotion, container, false);
            progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progress_bar);
        }
        return rootView;
    }


    /**
     * Errors are ignored here and an empty page does not clear loadingMore, so in those cases no
     * further page is requested.
     */
    private void loadMorePromotions(int startIndex, int pageSize) {

        NewObService.Companion.getInstance().getObShopAPI().requestGetPromotionInfo(selectedWidgetId, startIndex, pageSize, new ApiCallback<GetPromotionRequestResult>() {

            @Override
            public void onComplete(GetPromotionRequestResult result) {
                if (result.getResult() == null) {
                    return;
                }
                // Only a non-empty page clears loadingMore and changes the list.
                if (result.getResult().size() != 0) {
                    loadingMore = false;
                    sortPromotions(result);
                    // Drops anything already at or past startIndex so a second answer for the same
                    // page replaces the first. Example: with 40 items loaded and startIndex 40,
                    // the cached page brings the list to 80; when the network page arrives, items
                    // 40 to 79 are cleared and the new 40 appended.
                    if (promotions.size() > startIndex)
                        promotions.subList(startIndex, promotions.size()).clear();
                    appendPromotions(result.getResult());
                    hideProgressBar(progressBar);
                }
            }

            @Override
            public void onCachingBody(GetPromotionRequestResult result) {
                if (result.getResult() == null) {
                    return;
                }
                if (result.getResult().size() != 0) {
                    loadingMore = false;
                    sortPromotions(result);
                    if (promotions.size() > startIndex)
                        promotions.subList(startIndex, promotions.size()).clear();
                    appendPromotions(result.getResult());
                    hideProgressBar(progressBar);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String tokenUsed) {

            }
        });
    }

    /**
     * Sorts the result list in place by ascending orderId before it is appended; each page is
     * sorted on its own, and Collections.sort is stable, so equal ids keep their server order.
     */
    private void sortPromotions(GetPromotionRequestResult getPromotionRequestResult) {
        Collections.sort(getPromotionRequestResult.getResult(), new Comparator<GetPromotionInfo>() {
            @Override
            public int compare(GetPromotionInfo o1, GetPromotionInfo o2) {
                if (o1.getOrderId() == o2.getOrderId()) return 0;
                else if (o1.getOrderId() > o2.getOrderId()) return 1;
                else return -1;
            }
        });
    }

    /**
     * Load widgets
     */
    private void loadWidgets() {
        // Fetches the sub-widgets of "0.promotions". The first one is selected by default, and an
        // empty list leaves nothing selected.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.promotions", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onComplete(WidgetRequestResult result) {
                // Replaces the field with the server's list; both the cached and network bodies
                // run the same steps, so the spinner is rebuilt for each.
                widgetInfos = result.getResult().getSubListSubwidgets();
                if (widgetInfos.isEmpty()) {
                    hideProgressBar(progressBar);
                    return;
                }
                // The spinner is looked up here, the first point at which it is used.
                widgetSpinner = (AppCompatSpinner) rootView.findViewById(AppResources.ViewIds.widget_spinner);
                // Set before the spinner is bound, so a request made on its first selection
                // already has an id.
                selectedWidgetId = widgetInfos.get(0).getId();
                setupWidgetSpinner(result.getResult().getSubListSubwidgets());
                swipeHelper.getRefreshLayout().setEnabled(true);
            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                widgetInfos = result.getResult().getSubListSubwidgets();
                if (widgetInfos.isEmpty()) {
                    hideProgressBar(progressBar);
                    return;
                }
                widgetSpinner = (AppCompatSpinner) rootView.findViewById(AppResources.ViewIds.widget_spinner);
                selectedWidgetId = widgetInfos.get(0).getId();
                setupWidgetSpinner(result.getResult().getSubListSubwidgets());
                swipeHelper.getRefreshLayout().setEnabled(true);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                Toast.makeText(getActivity(), "Cannot get function from server", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NotNull String tokenUsed) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The progress bar shows until widgets, and then the first page, are handled; on later
        // starts it is hidden again at once.
        showProgress();
        trackScreen();
        FragmentTabs.setMainTabVisible(true);
        // Widgets are fetched only before the first page has answered; after that the retained
        // list is shown as it is.
        if (initialLoad) {
            loadWidgets();
        } else {
            hideProgressBar(progressBar);
        }
    }

    @Override
    public void onStop() {
        // Pairs with the call in onStart, so the main tab is visible only while this fragment is
        // started.
        FragmentTabs.setMainTabVisible(false);
        // Stops any refresh indicator still running when the fragment leaves the screen.
        hideRefreshing();
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View child, int position, long id) {
        DeepLinkHandler.openErrorLink(promotions.get(position).getLinkUrl(), null, 0, getActivity(), ContentType.BOOK.getIntValue(), false);
    }


    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPromotionClick(View view, int position) {
        // The position comes from the adapter and indexes the shared promotions list; the item's
        // link is opened as book content.
        DeepLinkHandler.openErrorLink(promotions.get(position).getLinkUrl(), null, 0, getActivity(), ContentType.BOOK.getIntValue(), false);
    }
}
