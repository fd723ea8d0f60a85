/*
 * Shows a grid of explore categories inside a swipe-refresh RecyclerView and opens a browse dialog
 * when a category is tapped. The content type comes from the fragment arguments, with BOOK as the
 * default, and it drives the adapter, the analytics calls and the dialog routing. When the view is
 * created, the item list is made if needed and the grid is set up; an empty list triggers
 * clearAndReload and the refresh spinner. A tap takes one of three paths: a deep link for
 * SKILLLANE, a subcategory fetch that shows a list dialog, or openCategory, which builds a link
 * and category id for ExploreDialog. Subclasses supply the fragment factories, and callers inject
 * items and the page listener through setters.
 */
package melnevex.libv3.ui.v4.categories.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import com.appconfig.AppConfig;
import discover.DiscoverCallback;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.R;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.ExploreDialog;
import melnevex.libv3.ui.base.explore.ExploreListDialog;
import melnevex.libv3.utilities.DeepLinkRouter;
import decoration.DividerDecoration;

public abstract class BaseExploreFragment extends BaseFragment {

    /**
     * Argument keys read back through getArguments by getContentType and isSwipeRefreshEnabled.
     */
    public static final String ARG_KEY_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";
    public static final String ARG_KEY_ENABLE_SWIPE_REFRESH = "ARG_KEY_ENABLE_SWIPE_REFRESH";
    public static final String WIDGET_INFO_KEY = "WIDGET_INFO_KEY";

    public static final String BROWSE_TAG = "BROWSE";

    /**
     * When true, taps on items with subcategories skip the subcategory fetch and go straight to
     * openCategory, and analytics label the tap "sub-category".
     */
    protected boolean subCategory;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExploreAdapter adapter;

    private boolean isRefreshing;

    /**
     * May be injected through setExploreItems before the view exists; otherwise onViewCreated
     * creates an empty list. The adapter copies this list when it is built.
     */
    protected List<ExploreItems> exploreItems;
    /**
     * Handed to every dialog opened from this fragment, both the subcategory list and the
     * single-category dialog.
     */
    protected DiscoverCallback explorePageListener;
    private int pageIndex;

    /**
     * These runnables are posted to the layout rather than run directly, so the spinner state
     * changes on the UI thread after the current pass, for example just after onViewCreated.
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

    protected final String stackKey = "KEY_STACK_EXPLORE";
    private ServiceObserveManager buffetHelper = new ServiceObserveManager();


    /**
     * Routes a tap by content type and subcategory count, as described on each branch below.
     */
    private ExploreAdapter.OnItemClickListener itemClickListener = new ExploreAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final ExploreItems item, int position) {

            // SKILLLANE items log analytics and open the item's link through DeepLinkRouter; no
            // dialog is shown.
            if (getContentType() == ContentType.SKILLLANE) {
                ((AnalyticsApplication) config.AppConfig.getInstance().getContext())
                        .trackEventSimple("shop-explore-seeall-item-click", "main-category", item.getmName(), getActivity());

                DeepLinkRouter.routeWithOptionalLogin(getActivity(), 802, item.getLinkUrl(), item.getmName(), getContentType().getIntValue(), false);
            } else if (item.getmSubcategoryCount() > 0 && !isSubCategory()) {
                // Both the cached body and the network response run the same dialog logic; only
                // the first to arrive is handled.
                ApiClient.Instance.getInstance().getCatalogService().getSubCategories(getContentType().getIntValue(), item.getmId(), new ApiCallback<ExploreCore>() {
                    private boolean handled;

                    @Override
                    public void onComplete(ExploreCore response) {
                        // A detached fragment has no activity, so the getString and fragment
                        // manager calls below would fail; the response is dropped in that case.
                        if (handled || getActivity() == null) return;
                        handled = true;
                        // The item reported subcategories, but the server may return none. An
                        // empty list falls back to openCategory, so the user still gets a
                        // single-category dialog.
                        if (response.getData().getList().size() != 0) {
                            ExploreListDialog dialog =
                                    ExploreListDialog.newInstance(item.getmName(), ExploreDialog.maxItems, null, "-1", null, getContentType(), null);

                            ((AnalyticsApplication) config.AppConfig.getInstance().getContext())
                                    .trackEventSimple("shop-explore-seeall-item-click", "main-category", item.getmName(), getActivity());

                            // an "all" entry for the parent category comes first
                            List<ExploreItems> holdItems = new ArrayList<>();
                            // The "all" entry reuses the parent's id. For example, parent id 12
                            // with three children gives a four-item list, with the id-12 entry
                            // first.
                            ExploreItems allItem = new ExploreItems();
                            allItem.setName(getActivity().getString(R.string.explore_all_tab));
                            allItem.setId(item.getmId());
                            holdItems.add(allItem);
                            holdItems.addAll(response.getData().getList());
                            dialog.setItems(holdItems);
                            dialog.setListener(explorePageListener);
                            dialog.setLoadMore(true);
                            dialog.show(getActivity().getSupportFragmentManager(), BROWSE_TAG);
                        } else openCategory(item.getmId(), item.getmName());
                    }

                    // On an error or an expired token nothing opens for this tap, unless a cached
                    // body already opened a dialog.
                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }

                    // The cached body goes through the same steps as onComplete; the handled flag
                    // lets only the first of the two run them.
                    @Override
                    public void onCachingBody(ExploreCore cachingBody) {
                        if (handled || getActivity() == null) return;
                        handled = true;
                        if (cachingBody.getData().getList().size() != 0) {
                            ExploreListDialog dialog =
                                    ExploreListDialog.newInstance(item.getmName(), ExploreDialog.maxItems, null, "-1", null, getContentType(), null);
                            ((AnalyticsApplication) config.AppConfig.getInstance().getContext())
                                    .trackEventSimple("shop-explore-seeall-item-click", "main-category", item.getmName(), getActivity());

                            List<ExploreItems> holdItems = new ArrayList<>();
                            ExploreItems allItem = new ExploreItems();
                            allItem.setName(getActivity().getString(R.string.explore_all_tab));
                            allItem.setId(item.getmId());
                            holdItems.add(allItem);
                            holdItems.addAll(cachingBody.getData().getList());
                            dialog.setItems(holdItems);
                            dialog.setListener(explorePageListener);
                            dialog.setLoadMore(true);
                            dialog.show(getActivity().getSupportFragmentManager(), BROWSE_TAG);
                        } else openCategory(item.getmId(), item.getmName());
                    }
                });
            } else {
                // Reached for items without subcategories, and for every non-SKILLLANE item when
                // this fragment is in sub-category mode.
                openCategory(item.getmId(), item.getmName());
            }
        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * configuration travels in the arguments.
     */
    public BaseExploreFragment() {

    }

    @Override
    protected void initContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.fragment_explore, container, false);
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    /**
     * Parses the stored int. A missing Bundle or a missing key both resolve to BOOK.
     */
    protected ContentType getContentType() {
        if (getArguments() != null) {
            return ContentType.parseType(getArguments().getInt(ARG_KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
        }
        return ContentType.BOOK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            getArguments().getSerializable(WIDGET_INFO_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * findViews must run before setupRecyclerView, which uses both views. The list must exist
     * before the adapter copies it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();

        if (exploreItems == null) {
            exploreItems = new ArrayList<>();
        }

        setupRecyclerView();
        // An empty list starts a reload and shows the spinner. A list injected earlier is shown
        // with only a refresh.
        if (exploreItems.size() <= 0) {
            clearAndReload();
            showRefresh();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The span count and the divider come first, then the adapter and the click routing.
     * Pull-to-refresh runs the same clearAndReload as the first load, and only if the arguments
     * enabled it.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getSpanCount()));
        recyclerView.addItemDecoration(new DividerDecoration(
            ContextCompat.getDrawable(recyclerView.getContext(), android.R.drawable.divider_horizontal_textfield), true));

        adapter = new ExploreAdapter(getActivity(), getContentType().getIntValue(), exploreItems);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setEnabled(isSwipeRefreshEnabled());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });

        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);

    }

    /**
     * Two columns when AppConfig.TWO_COLUMNS is set; ExploreAdapter stripes its row colours by the
     * same flag.
     */
    private int getSpanCount() {
        return AppConfig.TWO_COLUMNS ? 2 : 1;
    }

    /**
     * Relies on getView, so it only works after onCreateView has returned the inflated layout.
     */
    private void findViews() {
        recyclerView = getView().findViewById(AppResources.ViewIds.recycler_view);
        swipeRefreshLayout = getView().findViewById(AppResources.ViewIds.swipe_refresh);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties this fragment's list and notifies the adapter, which holds its own copy taken at
     * construction.
     */
    private void clearAndReload() {
        exploreItems.clear();
        refreshAdapter();
    }

    /**
     * Posts through the layout, so the call is valid even before the layout has been measured.
     */
    private void showRefresh() {
        isRefreshing = true;
        swipeRefreshLayout.post(showRefreshRunnable);
    }

    private void hideRefresh() {
        isRefreshing = true;
        swipeRefreshLayout.post(hideRefreshRunnable);
    }

    /**
     * Builds the link, category id and intent key for ExploreDialog. Example for a BOOK category
     * 15: the link becomes "?cat=15", the id becomes "15" and the intent becomes "categoryId". For
     * MAGAZINE category 15 the intent stays empty. For the "all" entry of a non-magazine type, the
     * link is "?cat=-1" and the id is "-1". For a magazine "all" entry, the link stays empty, with
     * id "" for 0 or, for example, "7" for 7.
     */
    private void openCategory(int categoryId, String categoryName) {
        String link = "";
        String categoryIntent = "";
        String catId = "";

        if (categoryName.equals(getActivity().getString(R.string.explore_all_tab))) {
            if (categoryId == 0) {
                catId = "";
            } else {
                catId = categoryId + "";
            }
            categoryIntent = "";
        } else {
            link = "?cat=" + categoryId;
            catId = categoryId + "";
        }

        // everything except magazines browses by category id
        if (getContentType().getIntValue() != ContentType.MAGAZINE.getIntValue()) {
            if (categoryName.equals(getActivity().getString(R.string.explore_all_tab))) {
                link = "?cat=-1";
                catId = "-1";
            } else if (!TextUtils.isEmpty(link)) {
                // Adds the length of "?cat=" (5) to take the text after it, so "?cat=15" yields
                // "15".
                catId = link.substring(link.indexOf("?cat=") + 5);
                categoryIntent = "categoryId";
            }
        }


        // The analytics label depends on whether this fragment lists subcategories.
        if (isSubCategory()) {
            ((AnalyticsApplication) config.AppConfig.getInstance().getContext())
                    .trackEventSimple("shop-explore-seeall-item-click", "sub-category", categoryName, getActivity());
        } else {
            ((AnalyticsApplication) config.AppConfig.getInstance().getContext())
                    .trackEventSimple("shop-explore-seeall-item-click", "main-category", categoryName, getActivity());
        }

        // This dialog is shown with getFragmentManager, while the subcategory list uses the
        // activity's support fragment manager.
        ExploreDialog dialog =
                ExploreDialog.newInstance(categoryName, ExploreDialog.maxItems, link, catId, categoryIntent, getContentType(), null);
        dialog.setListener(explorePageListener);
        dialog.show(getFragmentManager(), BROWSE_TAG);
    }

    /**
     * Subclasses decide which dialog browses one category.
     */
    public abstract DialogFragment createBrowseFragment(String categoryId, String topic);

    /**
     * Puts a subclass-built fragment in the container and adds the transaction to the back stack,
     * so Back returns to this grid.
     */
    private void replaceWithList(ArrayList<ExploreItems> items) {
        BaseExploreFragment fragment = createFragment(items);

        FragmentTransaction r = getFragmentManager().beginTransaction();
        r.replace(AppResources.ViewIds.container, fragment);
        r.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        r.addToBackStack(null);
        r.commit();
    }

    public abstract BaseExploreFragment createFragment(ArrayList<ExploreItems> items);

    public int getPageIndex() {
        return pageIndex;
    }

    public List<ExploreItems> getExploreItems() {
        return exploreItems;
    }

    public DiscoverCallback getExplorePageListener() {
        return explorePageListener;
    }

    /**
     * Swipe refresh is off unless the arguments explicitly set the flag to true.
     */
    protected boolean isSwipeRefreshEnabled() {
        return getArguments() != null
                && getArguments().getBoolean(ARG_KEY_ENABLE_SWIPE_REFRESH, false);
    }

    public boolean isSubCategory() {
        return subCategory;
    }

    public void setSubCategory(boolean subCategory) {
        this.subCategory = subCategory;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setExploreItems(List<ExploreItems> exploreItems) {
        this.exploreItems = exploreItems;
    }

    public void setExplorePageListener(DiscoverCallback explorePageListener) {
        this.explorePageListener = explorePageListener;
    }

    public void reloadContent() {
    }
}
