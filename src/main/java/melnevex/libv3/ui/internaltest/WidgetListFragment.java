/*
 * A dialog fragment base that shows shop widgets in a grid and loads them page by page from the
 * shop API. The first page comes through loadFirstPage, which is started by setupSortMenu or by
 * subclasses through the abstract fetchWidgets. Scrolling to the end appends further pages with
 * loadMore. Swipe-to-refresh, sort chips and REFRESH analytic events all clear the list and reload
 * it. The widgets list and the adapter items are kept in the same order, so click positions index
 * both. The loading and loadingMore flags gate paging. onViewCreated must assign swipeRefresh,
 * recyclerView, layoutManager and sortRecyclerView before onStart, refresh or sorting use them.
 */
package melnevex.libv3.ui.internaltest;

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
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem;
import melnevex.libv3.ui.listing.ContentAdapter;
import melnevex.libv3.ui.v4.sortpage.base.SortAdapter;
import melnevex.libv3.ui.search.SearchDialog;
import melnevex.libv3.ui.search.model.SearchItem;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;
import com.appconfig.AppConfig;
import com.thefinestartist.finestwebview.FinestWebView;

/**
 * Dialog fragment that lists shop widgets with sort options and paging.
 */
public abstract class WidgetListFragment extends BaseDialogFragment implements AppBarLayout.OnOffsetChangedListener, ContentAdapter.OnItemClickListener {

    /**
     * Keys for the arguments Bundle; getTitle reads TITLE_ARG and getLinkUrl reads LINK_URL_ARG.
     */
    public static final String TITLE_ARG = "TITLE_PAGE_KEY";
    public static final String LINK_URL_ARG = "LINK_URL_KEY";
    public static final String CONTENT_TYPE_ARG = "CONTENT_TYPE_INT_KEY";

    protected String titleText = "";
    protected ContentAdapter widgetAdapter;
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected FeatureItemActions2.FeatureItemHandler featureBridge;
    protected SwipeRefreshLayout swipeRefresh;
    protected String linkUrl;
    /**
     * Created in onCreate only when a link argument is present.
     */
    protected TimedMessageDialog loadingDialog;
    private RecyclerView sortRecyclerView;

    /**
     * Posted instead of run directly, so the indicator change goes through swipeRefresh's message
     * queue. It dereferences swipeRefresh, so it only works after onViewCreated has assigned it.
     */
    private Runnable showRefresh = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(true);

        }
    };

    private Runnable hideRefresh = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    };
    /**
     * Cached so that onCreateView returns the same inflated hierarchy if it is called again;
     * onViewCreated finds its children through this field.
     */
    private View rootView;
    /**
     * Set true by either success callback of loadFirstPage and false by its error callback;
     * onStart fetches again whenever it is false.
     */
    protected boolean loaded = false;

    public abstract ContentType getContentType ();
    abstract void fetchWidgets (String url);
    /**
     * Mirrors the last setRefreshing call at once, while the visible indicator changes later
     * through a post; the scroll listener checks both.
     */
    private boolean loading = false;
    /**
     * Holds the same widgets in the same order as the adapter items, so adapter positions from
     * onItemClick and getWidget index into it directly.
     */
    private List<WidgetInfoServiceV4> widgets = new ArrayList<WidgetInfoServiceV4>();
    /**
     * Becomes true when a page comes back null or empty, which marks the end of the list and
     * blocks loadMore until a swipe refresh or a sort tap clears it.
     */
    private boolean loadingMore = false;

    public boolean isLoadingMore() {
        return loadingMore;
    }

    // initial view comp
    private void initRecyclerView() {
        // Order matters here: the setupWidgetAdapter hook runs before the adapter is attached and
        // onRecyclerReady runs after. The scroll listener is added last and uses layoutManager,
        // which onViewCreated must have assigned already.
        widgetAdapter = new ContentAdapter(getActivity());
        widgetAdapter.setClickListener(this);
        setupWidgetAdapter(widgetAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(widgetAdapter);
        onRecyclerReady(recyclerView);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
        setupScrollListener(recyclerView, layoutManager);
    }

    private void initDialog() {
        // Created lazily, so repeated calls reuse one dialog.
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Sends one screen view to the app tracker under a fixed screen name. The web view's title and
     * URL are stored in numbered custom dimensions, with the URL as the content id.
     */
    private void trackScreen(String contentID, String contentName) {
        // Get tracker.
        Tracker t = ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);

        // Set screen name.
        t.setScreenName("shop-detail");

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.setCustomDimension(6, "article");
        builder.setCustomDimension(7, "");
        builder.setCustomDimension(8, contentName);
        builder.setCustomDimension(12, contentID);

        // Send a screen view.
        t.send(builder.build());
    }

    /**
     * Replaces both the backing list and the adapter contents, wrapping each widget with the int
     * value of this fragment's content type so the two stay index-aligned.
     */
    private void setWidgets (final List<WidgetInfoServiceV4> widgets) {
        this.widgets.clear();
        this.widgets.addAll(widgets);

        // update adapter
        final List<SearchItem> items = new ArrayList<SearchItem>();
        // convert ItemFeature
        for (WidgetInfoServiceV4 w : widgets) {
            items.add(new WidgetV4FeatureItem(w, getContentType().getIntValue()));
        }
        widgetAdapter.replaceItems(items);
        widgetAdapter.notifyDataSetChanged();

    }

    /**
     * Phones always get 3 columns; tablets read the count from a resource, which
     * onConfigurationChanged re-reads.
     */
    protected int getSpanCount() {
        return AppConfig.IS_TABLET ? getResources().getInteger(R.integer.TABLET_SPAN_COUNT) : 3;
    }

    /**
     * Returns an empty string instead of null when there are no arguments or the key is absent, so
     * the TextUtils.isEmpty checks in onCreate and the scroll listener handle both the same way.
     */
    protected String getLinkUrl () {
        if (getArguments() != null) {
            return getArguments().getString(LINK_URL_ARG, "");
        }
        return "";
    }

    /**
     * The image URL is ignored here; the method is public and non-final, so a subclass can
     * override it to use the URL.
     */
    public void onWidgetsLoaded (List<WidgetInfoServiceV4> widgets, String imageUrl) {
        setWidgets(widgets);

    }
    /**
     * The flag changes immediately, but the spinner only changes when the posted runnable runs.
     */
    protected void setRefreshing (boolean bool) {
        if (bool) {
            loading = true;
            swipeRefresh.post(showRefresh);
        } else {
            loading = false;
            swipeRefresh.post(hideRefresh);
        }
    }

    protected void setLoadingMore (boolean value) {
        loadingMore = value;
    }

    /**
     * Clears the list and the adapter before refetching, so pages appended earlier do not stay in
     * front of the new first page. It refetches from the argument link, not from the sort link
     * stored in linkUrl.
     */
    protected void refreshPage () {
        if (widgets != null) {
            widgets.clear();
        }

        if (widgetAdapter != null) {
            widgetAdapter.resetItems(true);
        }

        fetchWidgets(getLinkUrl());
    }

    /**
     * Requests from linkUrl, which loadFirstPage set. The scroll listener passes the current item
     * count as page, so with 20 items loaded the call is loadMore(20, 20).
     */
    protected void loadMore (int page, int size) {
        setRefreshing(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(linkUrl, page, size, ApplicationSettings.isParentalControlEnabled(getActivity()), new ApiCallback<WidgetRequestResultServiceV4>() {
            // Kept per request, so one page's cached append only suppresses its own onComplete.
            private boolean cachedAppended = false;

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                // This callback can run for a cached body and again in onComplete for the same
                // page, so onComplete skips appending once the cached items were appended.
                setRefreshing(false);
                if (result != null && result.getData() != null) {
                    if (!CollectionUtils.isEmpty(result.getData().getList())) {
                        cachedAppended = true;
                        appendWidgets(result.getData().getList());
                    } else {
                        // An empty page is taken as the end of the list.
                        setLoadingMore(true);
                    }
                } else {
                    // A missing body is also treated as the end of the list, which stops further
                    // scroll-triggered requests.
                    setLoadingMore(true);
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                setRefreshing(false);
                if (cachedAppended) {
                    return;
                }
                if (result != null && result.getData() != null) {
                    if (!CollectionUtils.isEmpty(result.getData().getList())) {
                        appendWidgets(result.getData().getList());
                    } else {
                        setLoadingMore(true);
                    }
                } else {
                    setLoadingMore(true);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String result) {

            }

            @Override
            public void onError(@NotNull ApiError res) {
                // An error leaves loadingMore unchanged, so the next scroll to the end sends the
                // same request again.
                setRefreshing(false);
            }
        });

    }

    /**
     * Adds to the end of both the list and the adapter, keeping their positions aligned; it is
     * only reached with a non-empty list.
     */
    protected void appendWidgets (List<WidgetInfoServiceV4> list) {
        this.widgets.addAll(list);

        // update adapter
        final List<SearchItem> items = new ArrayList<SearchItem>();
        for (WidgetInfoServiceV4 w : list) {
            items.add(new WidgetV4FeatureItem(w, getContentType().getIntValue()));
        }

        widgetAdapter.addItems(items);
        widgetAdapter.notifyDataSetChanged();
    }

    protected void setupWidgetAdapter (ContentAdapter adapter) {
        adapter.setPriceFetchEnabled(true);
    }

    /**
     * Starts a page load when the last loaded item becomes visible and nothing is currently
     * loading.
     */
    private void setupScrollListener (RecyclerView recyclerView, final GridLayoutManager manager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: the first visible position is 8 and 12 rows are attached, so
                // pastVisiblesItems is 20. With 20 items in the adapter this equals the item count
                // and the next page is requested.
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int childCount = manager.getItemCount();
                int pastVisiblesItems = firstVisibleItemPosition + manager.getChildCount();
                // A sum of zero means nothing is laid out yet, so there is nothing to page from.
                if (pastVisiblesItems == 0) {
                    return;
                }
                if (!TextUtils.isEmpty(linkUrl) && pastVisiblesItems == childCount) {
                    // All three guards must be clear, which keeps repeated scroll events from
                    // firing duplicate requests while one is already in flight.
                    if (!loading && !swipeRefresh.isRefreshing() && !isLoadingMore()) {
                        loadMore(childCount, 20);
                    }
                }
            }
        });
    }

    protected void openWebView (String url, String titleWeb) {
        // The URL and title are tracked before the web view opens.
        trackScreen(url, titleWeb);
        FinestWebView.Builder builder = new FinestWebView.Builder(getActivity());
        builder.titleDefault(url)
                .updateTitleFromHtml(false)
                .theme(R.style.FinestWebViewTheme)
                .iconDefaultColorRes(R.color.hex_ffffff)
                .iconPressedColorRes(android.R.color.black)
                .showUrl(false)
                .show(titleWeb);
    }

    protected WidgetInfoServiceV4 getWidget (int position) {
        // The position must be within the loaded widgets; List.get throws otherwise.
        return widgets.get(position);
    }

    protected String getTitle () {
        if (getArguments() != null) {
            return getArguments().getString(TITLE_ARG);
        } else {
            return "";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets change their column count. Setting the same manager again makes the list
        // lay itself out with the new span.
        if (AppConfig.IS_TABLET) {
            if (recyclerView != null) {
                layoutManager.setSpanCount(getSpanCount());
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        featureBridge = FeatureItemActions2.builder(getActivity());

        // Without a link, the menu and the loading dialog are never set up and only a toast is
        // shown.
        if (!TextUtils.isEmpty(getLinkUrl())) {
            setHasOptionsMenu(true);
            initDialog();
        } else {
            Toast.makeText(getActivity(), "URL is empty.", Toast.LENGTH_SHORT).show();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before the window's content is set, which is why it
        // is done as soon as the dialog is built.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        params.windowAnimations = melnevex.lib.R.style.DialogAnimationFadeInOut;
        return d;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the main menu only when no items are present, so the entries are not added
        // twice.
        if (menu.size() == 0)
            inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create View
        if (rootView != null) return rootView;

        // Inflated once; later calls return the cached rootView.
        rootView = inflater.inflate(R.layout.widget_list, container, false);
        return rootView;
    }

    public void onRecyclerReady (RecyclerView recyclerView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Opens the search dialog and returns false instead of deferring to super for this item.
        if (id == R.id.menu_search) {
            SearchDialog dialog = new SearchDialog();
            dialog.show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch runs on the first start and on every later start until a first-page load has
        // succeeded, with the spinner already shown.
        if (!loaded) {
            setRefreshing(true);
            fetchWidgets(getLinkUrl());
        }
        getScreenTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The horizontal list for the sort titles that setupSortMenu fills.
        sortRecyclerView = (RecyclerView) rootView.findViewById(R.id.sort_recycler);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(sortRecyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // A pull clears the end-of-list flag first, so paging works again after the reload.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadingMore(false);
                refreshPage();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.widget_recycler);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turns off change animations when the default animator supports that.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The span comes from getSpanCount, so phones and tablets start with different column
        // counts.
        layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);

        initRecyclerView();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads set the same frameless style before the dialog is created, because a
        // style set after creation has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle_Tool);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle_Tool);
        super.show(manager, tag);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only AnalyticEvent data of type REFRESH triggers a full reload; any other data is
        // ignored.
        if (data instanceof AnalyticEvent) {
            int type = ((AnalyticEvent) data).getType();
            if (type == AnalyticEvent.REFRESH) {
                setRefreshing(true);
                refreshPage();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Wraps the clicked widget fresh and passes it with the page title to the feature handler;
        // the position must match an index in widgets.
        featureBridge.onSelectTab(new WidgetV4FeatureItem(widgets.get(position), getContentType().getIntValue()), getTitle());
    }

    /**
     * Stores the link in linkUrl for later loadMore calls and always requests page 0 with 20
     * items. If both the caching and the completion callback deliver data, the second one replaces
     * the first through setWidgets.
     */
    private void loadFirstPage (final String url) {
        linkUrl = url;
        setRefreshing(true);

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(url, 0, 20, ApplicationSettings.isParentalControlEnabled(getActivity()), new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                // Any non-error callback marks the fragment as loaded, even when the list is
                // empty.
                loaded = true;
                setRefreshing(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    onWidgetsLoaded(result.getData().getList(), result.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                loaded = true;
                setRefreshing(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    onWidgetsLoaded(result.getData().getList(), result.getData().getImageUrl());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String result) {

            }

            @Override
            public void onError(@NotNull ApiError res) {
                // Leaving loaded false makes the next onStart try the fetch again.
                loaded = false;
                setRefreshing(false);
            }
        });

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Swipe refresh is enabled only while the app bar is fully expanded at offset 0, so the
        // pull gesture does not fight the collapsing bar.
        if (i == 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    public void setupSortMenu(final List<CategorySortMenuJson.DataEntity.ItemEntity> items) {
        // Titles are de-duplicated, and any title equal to "default" in any letter case is
        // dropped. Items sharing a title are grouped again on click.
        final List<String> titles = new ArrayList<>();

        for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
            String title = item.getDisplayName();
            if (!title.equalsIgnoreCase("default") && !titles.contains(title)) {
                titles.add(title);
            }
        }
        // With no titles left, the sort row is hidden, but the first item's link is still loaded
        // below.
        if (titles.size() > 0) {
            SortAdapter sortAdapter = new SortAdapter() {

                // The most recently tapped chip, shared by every bound holder, so a tap on another
                // chip can reset it.
                ViewHolder selectedHolder;


                @Override
                public void onBindViewHolder(final ViewHolder holder, int position) {
                    holder.button.setText(titles.get(holder.getAdapterPosition()));
                    holder.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resetting the previous chip to type 1 means the next tap on it
                            // starts again from its descending link.
                            if (selectedHolder != null && selectedHolder != holder) {
                                selectedHolder.setSortType(1);
                            }
                            selectedHolder = holder;
                            List<CategorySortMenuJson.DataEntity.ItemEntity> temp = new ArrayList<>();
                            String title = titles.get(holder.getAdapterPosition());

                            for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
                                if (TextUtils.equals(item.getDisplayName(), title)) {
                                    temp.add(item);
                                }
                            }
                            // toggle between the descending and the non-descending link of the selected title
                            if (holder.getSortType() == 1 || holder.getSortType() == 3) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : temp) {

                                    if (item.isDesc()) {
                                        setLoadingMore(false);
                                        loadFirstPage(item.getLinkUrl());
                                        holder.setSortType(2);
                                    }
                                }
                            } else if (holder.getSortType() == 2) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : temp) {
                                    if (!item.isDesc()) {
                                        setLoadingMore(false);
                                        loadFirstPage(item.getLinkUrl());
                                        holder.setSortType(3);
                                    }
                                }
                            }

                        }
                    });

                }

                @Override
                public int getItemCount() {
                    return titles.size();
                }
            };
            sortRecyclerView.setAdapter(sortAdapter);
        } else {
            sortRecyclerView.setVisibility(View.GONE);
        }
        // The first item's link is loaded whatever the title filtering did; items must be
        // non-empty, or get(0) throws.
        loadFirstPage(items.get(0).getLinkUrl());

    }
}
