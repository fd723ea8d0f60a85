/*
 * Shows a full-screen dialog page of shop content as a grid, with a collapsing header image, a
 * horizontal row of sort buttons and pull-to-refresh. Subclasses supply the views and the data
 * load; the base first fetches a sort menu from the link URL in the arguments, builds one button
 * per distinct sort name, and then requests the first sort's list through a caller-supplied
 * callback. The fields linkUrl, refreshing and loadingMore are shared by the request methods and
 * the scroll listeners, and they decide whether scrolling to the end fetches the next page of 200
 * items. widgetList must stay in the same order as the adapter's items, because clicks look up the
 * widget by adapter position.
 */
package melnevex.libv3.ui.v4.sortpage.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.thefinestartist.finestwebview.FinestWebView;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import com.appconfig.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.ShopDetailTracker;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem;
import melnevex.libv3.ui.search.SearchDialog;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.listing.ContentAdapter;

public abstract class BaseSortPageFragment extends BaseDialogFragment implements AppBarLayout.OnOffsetChangedListener, ContentAdapter.OnItemClickListener {
    /**
     * Argument keys read from getArguments(): LINK_URL_KEY feeds getLinkUrl and TITLE_PAGE_KEY
     * feeds getTitle.
     */
    public final static String CONTENT_TYPE_KEY = "CONTENT_TYPE_INT_KEY";
    public final static String LINK_URL_KEY = "LINK_URL_KEY";
    public final static String TITLE_PAGE_KEY = "TITLE_PAGE_KEY";

    /**
     * Inflated once and kept for the fragment's lifetime; onCreateView returns it again instead of
     * inflating a new layout.
     */
    protected View rootView;
    protected RecyclerView recyclerView;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected ContentAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected GridLayoutManager gridLayoutManager;
    /**
     * URL of the currently shown list. requestWidgetsByUrl and requestFreemiumByUrl set it, and
     * both paging requests reuse it, so later pages follow the sort that was picked last.
     */
    protected String linkUrl;

    private RecyclerView categoryRecyclerView;
    private Toolbar toolbar;

    protected TimedMessageDialog loadingDialog;
    protected String pageTitle = "";
    /**
     * Set true once a sort menu response arrives, so onStart does not load again when the page
     * comes back to the front. It is reset to false on error, so the next onStart retries.
     */
    protected boolean categoriesLoaded = false;

    /**
     * Set at once by setLoading, while the visible spinner changes later through a posted
     * runnable. The paging check reads this flag so it is not misled by that delay.
     */
    private boolean refreshing = false;
    /**
     * Parallel to the adapter's items: index i here is adapter position i, which is what
     * onItemClick and getWidget depend on.
     */
    private List<WidgetInfoServiceV4> widgetList = new ArrayList<>();
    /**
     * Paging is skipped while this is true. Sort clicks and pull-to-refresh set it back to false
     * before they request again.
     */
    private boolean loadingMore = false;
    protected FeatureItemActions2.FeatureItemHandler featureItemOptions;

    /**
     * Posted rather than run directly, so setRefreshing is called from the view's message queue
     * after any pending layout.
     */
    private Runnable showRefreshRunnable = new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            };

    private Runnable hideRefreshRunnable = new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            };

    protected BaseSortPageFragment() {
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }
    /**
     * Maps each widget to the content type that is stored in its feature item. Both setWidgets and
     * appendWidgets call it once per item.
     */
    public abstract <T extends WidgetInfoServiceV4> ContentType getContentType(T item);
    protected abstract void initViews();
    protected abstract void loadData();
    /**
     * Hook for subclasses to set up a new adapter before it is attached; the default turns prices
     * on.
     */
    protected void setupAdapterOptions(ContentAdapter adapter) {
        adapter.setPriceEnabled(true);
    }
    /**
     * Called after the adapter is attached and before the paging listener is added. It does
     * nothing by default.
     */
    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }
    /**
     * Creates the loading dialog lazily, so repeated calls keep the same instance.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }
   /**
    * Sends a "shop-detail" screen view with the item's article id and title in custom dimensions.
    * It then records the category and publisher through ShopDetailTracker, each pair only when
    * that tracker accepts its id.
    */
   private void trackWidgetClick(WidgetInfoServiceV4 item) {
        Tracker appTracker = ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        appTracker.setScreenName("shop-detail");
        HitBuilders.ScreenViewBuilder appEventBuilder = new HitBuilders.ScreenViewBuilder();
        appEventBuilder.setCustomDimension(6, "article");
        appEventBuilder.setCustomDimension(7, "");
        appEventBuilder.setCustomDimension(8, item.getArticleId());
        appEventBuilder.setCustomDimension(12, item.getTitle());
        appTracker.send(appEventBuilder.build());

        ShopDetailTracker shopTracker = new ShopDetailTracker();
        if (shopTracker.isValidId(item.getPrimaryCategoryId())) {
            shopTracker.trackCategoryId(item.getPrimaryCategoryId(), getActivity());
            shopTracker.trackCategoryName(item.getPrimaryCategoryName(), getActivity());
        }
        if (shopTracker.isValidId(item.getPublisherId())) {
            shopTracker.trackPublisherId(item.getPublisherId(), getActivity());
            shopTracker.trackPublisherName(item.getPublisherName(), getActivity());
        }
    }

    /**
     * Replaces the whole list: widgetList and the adapter are both rebuilt from items in the same
     * order, which keeps positions aligned.
     */
    private <T extends WidgetInfoServiceV4> void setWidgets(List<T> items) {
        widgetList.clear();
        widgetList.addAll(items);

        List<SearchItem> searchItems = new ArrayList<>();
        for (T item : items) {
                searchItems.add(new WidgetV4FeatureItem(item, getContentType(item).getIntValue()));
        }

        adapter.replaceItems(searchItems);
        adapter.notifyDataSetChanged();
    }
    /**
     * Looks up the toolbar only on the first call and installs it as the support action bar. This
     * needs the host activity to be an AppCompatActivity; if the view id is missing it returns
     * null.
     */
    private Toolbar setupToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) rootView.findViewById(AppResources.ViewIds.toolbar);
            if (toolbar != null) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                activity.setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    /**
     * Phones always get 3 columns. Tablets read an integer resource, which onConfigurationChanged
     * reads again after rotation.
     */
    protected int getGridSpanCount() {
        if (AppConfig.isTablet) {
            return getResources().getInteger(AppResources.IntegerIds.gridSpanCount);
        }
        else {
            return 3;
        }
    }

    /**
     * Returns an empty string when there are no arguments or no URL, and callers treat that as
     * nothing to load.
     */
    protected String getLinkUrl(){
        if (getArguments() != null) {
            return getArguments().getString(LINK_URL_KEY, "");
        }
        return "";
    }

    /**
     * Must run after onViewCreated, because it needs recyclerView and gridLayoutManager. The
     * adapter is replaced, and this fragment becomes its click listener.
     */
    protected void setupFreemiumList(final ApiCallback<FreemiumRequestResultServiceV4> requestResultApiCall) {
        adapter = new ContentAdapter(getActivity());
        adapter.setClickListener(this);
        setupAdapterOptions(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        onRecyclerViewReady(recyclerView);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
        attachFreemiumPaging(recyclerView, gridLayoutManager, requestResultApiCall);
    }

    protected void setupWidgetList(final ApiCallback<WidgetRequestResultServiceV4> requestResultApiCall) {
        adapter = new ContentAdapter(getActivity());
        adapter.setClickListener(this);
        setupAdapterOptions(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        onRecyclerViewReady(recyclerView);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
        attachWidgetPaging(recyclerView, gridLayoutManager, requestResultApiCall);
    }

    /**
     * Fetches the next page when the last laid-out child is the last item. Example: 12 children
     * with the first visible at 188 gives 200; with 200 items this requests 200 items starting at
     * position 200.
     */
    private void attachFreemiumPaging(RecyclerView recyclerView, final GridLayoutManager gridLayoutManager,
                                final ApiCallback<FreemiumRequestResultServiceV4> requestResultApiCall) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                int visibleCount = gridLayoutManager.getChildCount();
                int itemCount = gridLayoutManager.getItemCount();
                int lastVisibleItem = visibleCount + gridLayoutManager.findFirstVisibleItemPosition();

                // Skips the check when the computed position is zero.
                if (lastVisibleItem == 0) return;
                // A page is requested only with a known list URL, no request in flight by either
                // the refreshing flag or the spinner, and loadingMore false. This stops each
                // scroll event near the end from sending duplicate requests.
                if (!TextUtils.isEmpty(linkUrl) && lastVisibleItem == itemCount && !isRefreshing(BaseSortPageFragment.this) && !swipeRefreshLayout.isRefreshing() && !isLoadingMore()) {
                    requestFreemiumPage(itemCount, 200, requestResultApiCall);
                }
            }
        });
    }

    private void attachWidgetPaging(RecyclerView recyclerView, final GridLayoutManager gridLayoutManager,
                                final ApiCallback<WidgetRequestResultServiceV4> requestResultApiCall) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                int visibleCount = gridLayoutManager.getChildCount();
                int itemCount = gridLayoutManager.getItemCount();
                int lastVisibleItem = visibleCount + gridLayoutManager.findFirstVisibleItemPosition();

                if (lastVisibleItem == 0) return;
                if (!TextUtils.isEmpty(linkUrl) && lastVisibleItem == itemCount && !isRefreshing(BaseSortPageFragment.this) && !swipeRefreshLayout.isRefreshing() && !isLoadingMore()) {
                    requestWidgetPage(itemCount, 200, requestResultApiCall);
                }
            }
        });
    }

    /**
     * Sets refreshing before the request, so scroll events blocked by the paging check do not fire
     * again until the callback's code clears it. linkUrl is left unchanged, so the page comes from
     * the current sort.
     */
    protected void requestFreemiumPage(int position, int count, final ApiCallback<FreemiumRequestResultServiceV4> apiCallBack) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFreemiumInfo(linkUrl, position, count, ApplicationSettings.isParentalControlEnabled(getActivity()), apiCallBack);
    }

    protected void requestWidgetPage(int position, int count, final ApiCallback<WidgetRequestResultServiceV4> apiCallBack) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(linkUrl, position, count, ApplicationSettings.isParentalControlEnabled(getActivity()), apiCallBack);;
    }

    /**
     * Reads from widgetList, so the position must be one that the adapter currently shows.
     */
    protected WidgetInfoServiceV4 getWidget(int position) {
        return widgetList.get(position);
    }

    protected void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Rebuilds a feature item from the widget at the clicked position and passes it, with the page
     * title, to the feature handler created in onCreate.
     */
    @Override
    public void onItemClick(int position) {
        featureItemOptions.onSelectTab(new WidgetV4FeatureItem(widgetList.get(position), getContentType(widgetList.get(position)).getIntValue()), getTitle());
        }

    /**
     * Records the click before opening the item's link in an in-app web view. The web view keeps
     * the item's title and does not show the URL bar.
     */
    protected void openWidgetInWebView(WidgetInfoServiceV4 item) {
        trackWidgetClick(item);
        new FinestWebView.Builder(getActivity())
                .titleDefault(item.getTitle())
                .updateTitleFromHtml(false)
                .theme(AppResources.StyleRes.webViewTheme)
                .iconDefaultColorRes(AppResources.ColorRes.headerColor)
                .iconPressedColorRes(android.R.color.black)
                .showUrl(false)
                .show(item.getLinkUrl());
    }

    /**
     * Empties both the backing list and the adapter before loadData, so stale rows never stay
     * mixed with the new result.
     */
    protected void reloadData() {
        if (widgetList != null)
            widgetList.clear();
        if (adapter != null)
            adapter.resetItems(true);
        loadData();
    }

    protected void setAdapterListener(ContentAdapter.OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    /**
     * Entry point for a fresh result: it sets the header title, replaces all items, then loads or
     * collapses the header image.
     */
    public <T extends WidgetInfoServiceV4> void showWidgets(List<T> items, String backgroundImageUrl) {

        collapsingToolbar.setTitle(getTitle());
        setWidgets(items);
        loadHeaderImage(backgroundImageUrl);
    }

    /**
     * Builds one sort button per distinct display name, skipping any name equal to "default" in
     * any case. The first request always uses the first entry's URL, even if that entry is a
     * "default" one. If no names remain, the sort bar is hidden and only that first request is
     * made.
     */
    public void setupSortMenuWidgets(final List<CategorySortMenuJson.DataEntity.ItemEntity> items, final ApiCallback<WidgetRequestResultServiceV4> requestResultApiCall) {

        final List<String> displayNames = new ArrayList<>();

        for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
            String displayName = item.getDisplayName();
            if (!displayName.equalsIgnoreCase("default") && !displayNames.contains(displayName)) {
                displayNames.add(displayName);
            }
        }

        if (displayNames.size() > 0) {

            // Each button cycles through sort states. 1 or 3 requests the descending entry and
            // moves to 2; 2 requests the non-descending entry and moves to 3. Example: the first
            // tap on a button gives descending, the second ascending, the third descending again.
            SortAdapter adapter = new SortAdapter() {
                // Remembers the last tapped button, so tapping a different one resets the old one
                // to state 1 and its next tap starts again at descending.
                SortAdapter.ViewHolder lastClickHolder;
                @Override
                public void onBindViewHolder(SortAdapter.ViewHolder holder, int position) {
                    holder.button.setText(displayNames.get(holder.getAdapterPosition()));
                    final SortAdapter.ViewHolder clickHolder = holder;

                    holder.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only a different holder is reset; tapping the same button again
                            // keeps its state so it can flip direction.
                            if (lastClickHolder != null && lastClickHolder != clickHolder) {
                                lastClickHolder.setSortType(1);
                            }
                            lastClickHolder = clickHolder;

                            List<CategorySortMenuJson.DataEntity.ItemEntity> itemList = new ArrayList<>();

                            // Several menu entries can share one display name, for example a
                            // descending and an ascending link, so all entries with the tapped
                            // name are collected.
                            String title = displayNames.get(clickHolder.getAdapterPosition());

                            for (CategorySortMenuJson.DataEntity.ItemEntity s : items) {
                                if (TextUtils.equals(s.getDisplayName(), title) ) {
                                    itemList.add(s);
                                }
                            }


                            // The new state is written inside the loop, but the branch has already
                            // been chosen, so one tap moves the state forward only once.
                            if (clickHolder.getSortType() == 1 || clickHolder.getSortType() == 3) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : itemList) {
                                    if (item.isDesc()) {
                                        setLoadingMore(false);
                                        requestWidgetsByUrl(item.getLinkUrl(), requestResultApiCall);
                                        clickHolder.setSortType(2);
                                    }
                                }
                            }
                            else if (clickHolder.getSortType() == 2) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : itemList) {
                                    if (!item.isDesc()) {
                                        setLoadingMore(false);
                                        requestWidgetsByUrl(item.getLinkUrl(), requestResultApiCall);
                                        clickHolder.setSortType(3);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }
            };

            categoryRecyclerView.setAdapter(adapter);
        }
        else {
            categoryRecyclerView.setVisibility(View.GONE);
        }

        // Throws on an empty list; both callers only call this after checking that the items are
        // not empty.
        requestWidgetsByUrl(items.get(0).getLinkUrl(), requestResultApiCall);
    }

    /**
     * Same sort-button logic as setupSortMenuWidgets, but each tap and the first load request
     * freemium results.
     */
    public void setupSortMenuFreemium(final List<CategorySortMenuJson.DataEntity.ItemEntity> items, final ApiCallback<FreemiumRequestResultServiceV4> requestResultApiCall) {

        final List<String> displayNames = new ArrayList<>();

        for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
            String displayName = item.getDisplayName();
            if (!displayName.equalsIgnoreCase("default") && !displayNames.contains(displayName)) {
                displayNames.add(displayName);
            }
        }

        if (displayNames.size() > 0) {

            SortAdapter adapter = new SortAdapter() {
                SortAdapter.ViewHolder lastClickHolder;
                @Override
                public void onBindViewHolder(SortAdapter.ViewHolder holder, int position) {
                    holder.button.setText(displayNames.get(holder.getAdapterPosition()));
                    final SortAdapter.ViewHolder clickHolder = holder;

                    holder.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (lastClickHolder != null && lastClickHolder != clickHolder) {
                                lastClickHolder.setSortType(1);
                            }
                            lastClickHolder = clickHolder;

                            List<CategorySortMenuJson.DataEntity.ItemEntity> itemList = new ArrayList<>();

                            String title = displayNames.get(clickHolder.getAdapterPosition());

                            for (CategorySortMenuJson.DataEntity.ItemEntity s : items) {
                                if (TextUtils.equals(s.getDisplayName(), title) ) {
                                    itemList.add(s);
                                }
                            }


                            // State 1 or 3 requests the descending link and moves to 2; state 2
                            // requests the other link and moves to 3.
                            if (clickHolder.getSortType() == 1 || clickHolder.getSortType() == 3) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : itemList) {
                                    if (item.isDesc()) {
                                        setLoadingMore(false);
                                        requestFreemiumByUrl(item.getLinkUrl(), requestResultApiCall);
                                        clickHolder.setSortType(2);
                                    }
                                }
                            }
                            else if (clickHolder.getSortType() == 2) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : itemList) {
                                    if (!item.isDesc()) {
                                        setLoadingMore(false);
                                        requestFreemiumByUrl(item.getLinkUrl(), requestResultApiCall);
                                        clickHolder.setSortType(3);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }
            };

            categoryRecyclerView.setAdapter(adapter);
        }
        else {
            categoryRecyclerView.setVisibility(View.GONE);
        }

        // Loads the first entry's URL straight away, whether or not any sort buttons were built.
        requestFreemiumByUrl(items.get(0).getLinkUrl(), requestResultApiCall);
    }

    /**
     * An empty URL collapses the app bar. Otherwise Glide loads the image twice, once sharp and
     * once blurred with radius 80, and the bar expands to show them.
     */
    protected void loadHeaderImage(String url) {
        ImageView backgroundImageView = (ImageView) rootView.findViewById(AppResources.ViewIds.headerImage);
        ImageView blurredImageView = (ImageView) rootView.findViewById(AppResources.ViewIds.blurredHeaderImage);
        if (TextUtils.isEmpty(url)) {
            appBarLayout.setExpanded(false);
        }
        else {

            Glide.with(getActivity())
                    .load(url)
                    .into(backgroundImageView);
            Glide.with(getActivity())
                    .load(url)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(requireContext(), 80))
                    .into(blurredImageView);

            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Pull-to-refresh works only while the app bar is fully expanded (offset 0). A downward drag
     * on a collapsed bar then expands the header instead of reloading.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset != 0) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Updates the flag read by the paging check at once, and posts the spinner change to the view.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            refreshing = true;
            swipeRefreshLayout.post(showRefreshRunnable);
        } else {
            refreshing = false;
            swipeRefreshLayout.post(hideRefreshRunnable);
        }
    }

    /**
     * Static accessor used by the anonymous scroll listeners to read the private refreshing flag
     * of this fragment.
     */
    static boolean isRefreshing(BaseSortPageFragment tabFragment) {
        return tabFragment.refreshing;
    }

    /**
     * Returns null if the arguments exist but have no title, and an empty string when there are no
     * arguments at all.
     */
    protected String getTitle() {
        if (getArguments() != null) {
            return getArguments().getString(TITLE_PAGE_KEY);
        }
        return "";
    }

    /**
     * Switches the page to a new list. linkUrl is stored first so later paging follows this URL,
     * and the first 200 items are fetched from position 0, with the parental-control setting
     * passed along.
     */
    protected void requestWidgetsByUrl(String url, final ApiCallback<WidgetRequestResultServiceV4> requestResultApiCall) {
            linkUrl = url;
            setLoading(true);
            NewAlacarteClientService
                    .Companion
                    .getInstance()
                    .getShopAPI()
                    .requestWidgetInfo(url, 0, 200, ApplicationSettings.isParentalControlEnabled(getActivity()), requestResultApiCall);
    }

    protected void requestFreemiumByUrl(String url, final ApiCallback<FreemiumRequestResultServiceV4> requestResultApiCall) {
        linkUrl = url;
        setLoading(true);
        NewAlacarteClientService
                .Companion
                .getInstance()
                .getShopAPI()
                .requestFreemiumInfo(url, 0, 200, ApplicationSettings.isParentalControlEnabled(getActivity()), requestResultApiCall);
    }

    /**
     * Does nothing when there is no link URL. Otherwise it shows the spinner and fetches the sort
     * menu for that URL. A cached body and the final response can each arrive, and each one
     * rebuilds the sort bar and requests the first list again.
     */
    protected void loadSortMenuFreemium(final ApiCallback<FreemiumRequestResultServiceV4> requestResultApiCall) {

        if (TextUtils.isEmpty(getLinkUrl())) return;
        setLoading(true);
        NewAlacarteClientService
                .Companion
                .getInstance()
                .getShopAPI()
                .requestCategorySortMenuJson(getLinkUrl(), ApplicationSettings.isParentalControlEnabled(getActivity()), new ApiCallback<CategorySortMenuJson>() {

            @Override
            public void onTokenExpired(@NotNull String error) {
                setLoading(false);
            }

            @Override
            public void onCachingBody(CategorySortMenuJson categorySortMenuJson) {
                // Marked loaded before the setup call, so onStart skips loadData from now on.
                categoriesLoaded = true;
                setLoading(false);
                if (categorySortMenuJson != null && categorySortMenuJson.getData() != null && !CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                    setupSortMenuFreemium(categorySortMenuJson.getData().getItems(), requestResultApiCall);
                }
            }

            @Override
            public void onComplete(CategorySortMenuJson categorySortMenuJson) {
                categoriesLoaded = true;
                setLoading(false);
                if (categorySortMenuJson != null && categorySortMenuJson.getData() != null && !CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                    setupSortMenuFreemium(categorySortMenuJson.getData().getItems(), requestResultApiCall);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Left false, so the next onStart calls loadData again.
                categoriesLoaded = false;
                setLoading(false);
            }
        });
    }

    /**
     * Widget version of loadSortMenuFreemium: the same menu request, but the result sets up widget
     * sort buttons and widget lists.
     */
    protected void loadSortMenuWidgets(final ApiCallback<WidgetRequestResultServiceV4> requestResultApiCall) {

        if (TextUtils.isEmpty(getLinkUrl())) return;
        setLoading(true);
        NewAlacarteClientService
                .Companion
                .getInstance()
                .getShopAPI()
                .requestCategorySortMenuJson(getLinkUrl(), ApplicationSettings.isParentalControlEnabled(getActivity()), new ApiCallback<CategorySortMenuJson>() {

                    // Token expiry clears the loading indicator so paging is not blocked.
                    @Override
                    public void onTokenExpired(@NotNull String error) {
                        setLoading(false);
                    }

                    @Override
                    public void onCachingBody(CategorySortMenuJson categorySortMenuJson) {
                        // A cached menu counts as loaded, and it builds the sort bar at once; the
                        // final response rebuilds it.
                        categoriesLoaded = true;
                        setLoading(false);
                        if (categorySortMenuJson != null && categorySortMenuJson.getData() != null && !CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                            setupSortMenuWidgets(categorySortMenuJson.getData().getItems(), requestResultApiCall);
                        }
                    }

                    @Override
                    public void onComplete(CategorySortMenuJson categorySortMenuJson) {
                        categoriesLoaded = true;
                        setLoading(false);
                        if (categorySortMenuJson != null && categorySortMenuJson.getData() != null && !CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                            setupSortMenuWidgets(categorySortMenuJson.getData().getItems(), requestResultApiCall);
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // Left false, so the next onStart tries to load again.
                        categoriesLoaded = false;
                        setLoading(false);
                    }
                });
    }

    /**
     * Adds a new page after the current items. widgetList and the adapter grow by the same items
     * in the same order, so click positions stay valid.
     */
    protected <T extends WidgetInfoServiceV4> void appendWidgets(List<T> items) {
        widgetList.addAll(items);
        List<SearchItem> searchItems = new ArrayList<>();
        for (T item : items) {
            searchItems.add(new WidgetV4FeatureItem(item, getContentType(item).getIntValue()));
        }

        adapter.addItems(searchItems);
        adapter.notifyDataSetChanged();

    }

    //------------------------- Handling Screen Rotation ------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only tablets change column count with the configuration, so only they reapply the span
        // count. Setting the layout manager again makes the grid lay out with the new count.
        super.onConfigurationChanged(newConfig);
        if (AppConfig.isTablet && recyclerView != null) {
            gridLayoutManager.setSpanCount(getGridSpanCount());
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    // ------------------------ Fragment Life cycle ------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the URL check, so item clicks still have a handler even when the page has
        // nothing to load.
        featureItemOptions = FeatureItemActions2.builder(getActivity());

        // With no link URL the user sees a toast, and the options menu and loading dialog are
        // skipped.
        if (TextUtils.isEmpty(getLinkUrl())) {
            Toast.makeText(getActivity(), "URL is empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        setHasOptionsMenu(true);
        ensureLoadingDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads each time the page starts until a sort menu has arrived; the screen is tracked on
        // every start.
        if (!categoriesLoaded ) {
            setLoading(true);
            loadData();
        }
        getScreenTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set. The dialog
        // also gets the library's window animations.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = LibResources.StyleRes.dialogAnimation;

        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on resume and removed on pause, so the listener is registered once while the page
        // is visible.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the same view when the fragment's view is created again, so the list and header
        // are kept. onViewCreated still looks up every view and reattaches the layout manager.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(AppResources.LayoutIds.sortPageLayout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBarLayout = (AppBarLayout) rootView.findViewById(AppResources.ViewIds.appBar);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(AppResources.ViewIds.collapsingToolbar);

        categoryRecyclerView = (RecyclerView) rootView.findViewById(AppResources.ViewIds.sortMenuList);
        // Sort buttons sit in a single horizontal row.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(categoryRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // A blank title keeps the collapsing toolbar empty until showWidgets sets the real title.
        collapsingToolbar.setTitle(" ");
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.headerColor));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.headerColor));
        collapsingToolbar.setExpandedTitleTextAppearance(AppResources.StyleRes.expandedTitleAppearance);

        // The navigation icon closes the whole dialog rather than going back inside it.
        Toolbar toolbar = setupToolbar();
        toolbar.setNavigationIcon(AppResources.DrawableRes.navigationIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipeRefresh);
        // A manual refresh clears the paging block and reloads from scratch.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadingMore(false);
                reloadData();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(AppResources.ViewIds.contentList);
        // Disable change animations
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Without this, the notifyDataSetChanged calls after setWidgets and appendWidgets would
        // play a change cross-fade on every visible cell.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The grid layout manager is kept in a field because the paging listeners and
        // onConfigurationChanged need it. initViews runs last, after all base views exist.
        gridLayoutManager = new GridLayoutManager(getActivity(), getGridSpanCount());
        recyclerView.setLayoutManager(gridLayoutManager);
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflates only into an empty menu, so calling this again does not add a second search
        // item.
        if (menu.size() == 0) {
            inflater.inflate(AppResources.MenuRes.searchMenu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The search action opens a separate search dialog on the activity's fragment manager.
        if (item.getItemId() == AppResources.ViewIds.actionSearch) {
            new SearchDialog().show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads set the frameless style before showing, because the style must be
        // set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.dialogTheme);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.dialogTheme);
        super.show(manager, tag);
    }

    @Override
    public void update(final Observable observable, final Object obj) {
        // A CONTENT_UPDATED event shows the spinner and reloads the list; any other object or
        // event type is ignored.
        if (obj instanceof AnalyticEvent) {
            final AnalyticEvent message = (AnalyticEvent) obj;
            if (message.getType() == AnalyticEvent.CONTENT_UPDATED) {
                setLoading(true);
                reloadData();
            }
        }
    }
}
