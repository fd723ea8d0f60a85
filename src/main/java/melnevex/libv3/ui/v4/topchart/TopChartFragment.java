/*
 * Shows a paged, filterable content list for one content type and leaves all loading to a
 * TopchartPresenter that is built in onCreate. onViewCreated binds the views, sets up the list and
 * asks for data when the adapter is empty. The presenter then calls back with menus, lists and
 * progress signals. Popup choices become presenter selections, and scrolling to the end requests
 * the next 20 items at the current count. The loadingMore flag halts paging after an empty page
 * until a refresh or a new selection clears it.
 */
package melnevex.libv3.ui.v4.topchart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.appconfig.AppConfig;
import chart.ChartGroup;
import chart.ChartItem;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.AlacarteClientService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.listing.ContentAdapter;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.utilities.AudioPlayerManager;

public class TopChartFragment extends BaseFragment implements TopChartContract.View {

    protected ContentAdapter adapter;
    private TopchartPresenter presenter;

    protected TextView firstFilterText;
    private LinearLayout firstFilterLayout;
    protected TextView secondFilterText;
    private LinearLayout secondFilterLayout;
    private RecyclerView recyclerView;
    protected ProgressBar loadingProgress;
    protected ProgressBar pageProgress;
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Copies of the last non-empty menus. The popups read the lists captured in their click
     * handlers, not these.
     */
    private List<ChartItem> firstItems = new ArrayList<>();
    private List<ChartItem> secondItems = new ArrayList<>();

    /**
     * While true, the scroll listener requests no more pages. An empty appended page sets it;
     * swipe refresh and either selection clear it.
     */
    private boolean loadingMore;
    /**
     * Set at once by show/hideRefreshing, while the layout's own spinner changes only when the
     * posted runnable runs. The scroll listener checks both.
     */
    private boolean refreshing;
    /**
     * Defaults to 0 and is read only when the presenter is built in onCreate, so setCategoryId
     * must be called before then.
     */
    private int categoryId;

    public static final int MODE_GRID = 0;
    public static final int MODE_LIST = 1;
    protected static final String CONTENT_TYPE_KEY = "KEY_ARGS_CONTENT_TYPE";

    /**
     * Stores the type's int value in the arguments. getContentType parses it back and falls back
     * to BOOK.
     */
    public static TopChartFragment newInstance(ContentType type) {
        Bundle args = new Bundle();
        args.putInt(CONTENT_TYPE_KEY, type.getIntValue());

        TopChartFragment fragment = new TopChartFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void initContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.fragmentTopChart, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later call, starting with onViewCreated, relies on this presenter existing.
        presenter = new TopchartPresenter(this, getContentType(),AlacarteClientService.INSTANCE.getShopApi(), getCategoryId());
    }

    @Override
    public void showRefreshing() {
        refreshing = true;
        // Posting runs setRefreshing later on the layout's queue. The flag is set immediately, so
        // paging stops before the spinner appears.
        refreshLayout.post(startRefreshRunnable);
    }

    /**
     * Ignores an empty list. Otherwise it fills secondItems and the second filter, whose popup is
     * a single level with no submenu navigation.
     */
    @Override
    public void showFirstMenu(List<ChartItem> items) {
        if (items.isEmpty())
            return;

        secondItems.clear();
        secondItems.addAll(items);

        secondFilterText.setText(items.get(0).getTitle());
        secondFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPopupWindow popupWindow = createPopupWindow(v, items);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        ChartItem chartItem = items.get(position);
                        // Choosing a group entry reopens this same popup and is not passed on
                        // as the selection.
                        if (chartItem instanceof ChartGroup) {
                            secondFilterLayout.performClick();
                            return;
                        }

                        // The chosen id goes to the presenter's deselectItem after loadingMore is
                        // cleared.
                        selectSecondItem(chartItem);
                        secondFilterText.setText(chartItem.getTitle());
                    }
                });
                popupWindow.show();
            }
        });
    }

    /**
     * Clears loadingMore so paging resumes for the new selection.
     */
    public void selectFirstItem(ChartItem item) {
        setLoadingMore(false);
        presenter.selectItem(item.getId());
    }

    public void selectSecondItem(ChartItem item) {
        setLoadingMore(false);
        presenter.deselectItem(item.getId());
    }

    /**
     * With no current url, it falls back to a full presenter refresh; otherwise it reloads the
     * current url. Swipe refresh and the refresh event both use it.
     */
    public void loadData() {
        if (TextUtils.isEmpty(presenter.getCurrentUrl())) {
            requestData();
        } else {
            presenter.loadItems(presenter.getCurrentUrl());
        }
    }

    @Override
    public void setItems(List<SearchItem> contentList) {
        // Replaces the whole list and rebinds every row.
        adapter.replaceItems(contentList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignores an empty list. Otherwise it fills firstItems and the first filter, whose popup
     * supports nested submenus through showFilterPopup.
     */
    @Override
    public void showSecondMenu(List<ChartItem> items) {
        if (items.isEmpty())
            return;

        firstItems.clear();
        firstItems.addAll(items);

        firstFilterText.setText(items.get(0).getTitle());
        firstFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup(v, items);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firstFilterLayout = view.findViewById(AppResources.ViewIds.firstFilterLayout);
        secondFilterLayout = view.findViewById(AppResources.ViewIds.secondFilterLayout);
        firstFilterText = view.findViewById(AppResources.ViewIds.firstFilterText);
        secondFilterText = view.findViewById(AppResources.ViewIds.secondFilterText);
        recyclerView = view.findViewById(AppResources.ViewIds.recyclerView);
        pageProgress = view.findViewById(AppResources.ViewIds.pageProgress);
        loadingProgress = view.findViewById(AppResources.ViewIds.loadingProgress);
        refreshLayout = view.findViewById(AppResources.ViewIds.refreshLayout);

        setupList();
        // setupList reuses an existing adapter, so a recreated view keeps its items and loads
        // nothing new.
        if (adapter.getItems().isEmpty()) {
            requestData();
        }
    }

    @Override
    public void appendItems(List<SearchItem> contentList) {
        // An empty page marks the end of the list; loadingMore stays set until a selection or
        // swipe refresh clears it.
        if (contentList.isEmpty()) {
            setLoadingMore(true);
        }

        adapter.addItems(contentList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only the refresh analytic event is handled; any other notification is ignored.
        if (o instanceof AnalyticEvent && ((AnalyticEvent)o).getType() == AnalyticEvent.EVENT_REFRESH) {
            showRefreshing();
            loadData();
        }

    }

    @Override
    public void hideRefreshing() {
        refreshing = false;
        refreshLayout.post(stopRefreshRunnable);
    }

    private void setupList() {
        // Clears loadingMore so paging can start again after the reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadingMore(false);
                loadData();
            }
        });

        // SKILLLANE uses its own column count, other types use the grid setting or one column. A
        // GridLayoutManager is always used, which the scroll listener requires.
        RecyclerView.LayoutManager mLayoutManager;
        if (getContentType() == ContentType.SKILLLANE) {
            mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(AppResources.IntegerIds.skillLaneColumns));

        }
        else if (AppConfig.gridEnabled) {
            mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(AppResources.IntegerIds.gridColumns));
        }
        else {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }

        recyclerView.setLayoutManager(mLayoutManager);
        setupScrollListener(recyclerView);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);

        // Created only once per fragment instance, so the items outlive view recreation.
        if (adapter == null) {
            adapter = new ContentAdapter(getActivity());
            adapter.setPriceEnabled(true);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    // Requests the next page once the list is scrolled to its last item
    private void setupScrollListener(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = layoutManager.getChildCount();
                int totalItemsCount = layoutManager.getItemCount();
                // Child count plus the first visible position is one past the last attached row.
                // For example, first visible 30 with 10 children gives 40, which equals a total of
                // 40 and triggers loadMore(40, 20).
                int visibleItemsCount = firstVisibleItem + layoutManager.findFirstVisibleItemPosition();
                // Zero means no rows are attached yet, so there is nothing to page after.
                if (visibleItemsCount == 0)
                    return;

                // Paging is blocked during a refresh, by the fragment's flag or the layout's, and
                // after the end of the list has been reached.
                if (visibleItemsCount == totalItemsCount && !refreshing && !refreshLayout.isRefreshing()
                        && !isLoadingMore()) {

                    loadMore(totalItemsCount, 20);
                }
            }
        });
    }

    /**
     * Builds a modal popup anchored to the tapped view. Group rows get a leading back icon, rows
     * with non-empty children get a trailing submenu icon, and the width fits the widest row.
     */
    private ListPopupWindow createPopupWindow(View v, final List<ChartItem> items) {
        ListPopupWindow popupWindow = new ListPopupWindow(v.getContext());
        popupWindow.setModal(true);
        popupWindow.setAnchorView(v);
        popupWindow.setForceIgnoreOutsideTouch(false);

        ArrayAdapter<ChartItem> adapter = new ArrayAdapter<ChartItem>(v.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                ChartItem item = items.get(position);
                text.setText(item.getTitle());

                if (item instanceof ChartGroup) {
                    text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.iconGroupBack), null, null, null);
                } else if (item.hasChildren() && !item.getChildren().isEmpty()) {
                    text.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.iconSubmenu), null);
                }
                else {
                    // Recycled row views may still carry an icon from an earlier row, so it is
                    // cleared explicitly.
                    text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                return text;
            }
        };

        popupWindow.setAdapter(adapter);
        popupWindow.setContentWidth(measureContentWidth(adapter));

        return popupWindow;
    }

    /**
     * Returns BOOK when there are no arguments or the key is missing.
     */
    private ContentType getContentType() {
        if (getArguments() != null) {
            return ContentType.parseType(getArguments().getInt(CONTENT_TYPE_KEY, ContentType.BOOK.getIntValue()));
        }

        return ContentType.BOOK;
    }

    /**
     * Drives nested menu navigation. A group opens its items, a parent opens its children, and a
     * leaf is selected. For a top menu [A, B{x, y}], tapping B shows [group(top), x, y], and
     * tapping that group shows [A, B] again. Each new popup gets a fresh listener with the same
     * anchor.
     */
    private AdapterView.OnItemClickListener createItemClickListener(final View anchor, final ListPopupWindow popupWindow, final List<ChartItem> items) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChartItem chartItem = items.get(position);
                popupWindow.dismiss();
                if (chartItem instanceof ChartGroup) {
                    ChartGroup chartGroup = (ChartGroup) chartItem;
                    final ListPopupWindow chartPopupWindow = createPopupWindow(anchor, chartGroup.getItems());

                    chartPopupWindow.setOnItemClickListener(createItemClickListener(anchor, chartPopupWindow, chartGroup.getItems()));
                    chartPopupWindow.show();
                } else if (chartItem.hasChildren() && !chartItem.getChildren().isEmpty()) {
                    // Copying keeps the inserted back entry out of the item's own children list.
                    List<ChartItem> childItems = new ArrayList<>(chartItem.getChildren());
                    // The back entry is added only when the first child is not already a group, so
                    // a group is never stacked twice. get(0) is reached only after the non-empty
                    // check above.
                    if (!(childItems.get(0) instanceof ChartGroup)) {
                        childItems.add(0, new ChartGroup(items));
                    }
                    final ListPopupWindow chartPopupWindow = createPopupWindow(anchor, childItems);
                    chartPopupWindow.setOnItemClickListener(createItemClickListener(anchor, chartPopupWindow, childItems));
                    chartPopupWindow.show();
                } else {
                    selectFirstItem(chartItem);
                    firstFilterText.setText(chartItem.getTitle());
                }
            }
        };
    }

    /**
     * Asks the presenter for a full refresh.
     */
    private void requestData() {
        presenter.refresh();
    }
    // Width of the widest item view plus padding
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;
        // UNSPECIFIED specs let each row report its natural, unconstrained width.
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // Views are reused only within one view type. A type change drops the held view so
            // getView inflates a matching one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        // The widest row plus 16 dp of padding, converted to pixels.
        return maxWidth + ScreenUtils.dpToPx(16, getActivity());
    }

    public boolean isLoadingMore() {
        return loadingMore;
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
     * Pages always come from the presenter's current url.
     */
    protected void loadMore(int offset, int limit) {
        presenter.loadPage(presenter.getCurrentUrl(), offset, limit);
    }
    protected void setLoadingMore(boolean value) {
        this.loadingMore = value;
    }


    private int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    private void showFilterPopup(View v, List<ChartItem> items) {
        final ListPopupWindow popupWindow = createPopupWindow(v, items);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(createItemClickListener(v, popupWindow, items));
        popupWindow.show();
    }

    /**
     * Releases the AudioPlayerManager singleton and leaves the list and presenter untouched.
     */
    public void clearCache() {
        AudioPlayerManager.getInstance().release();
    }

    @Override
    public void showPageLoading() {
        // pageProgress is the page-level indicator; loadingProgress below is used for loading more
        // rows.
        pageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageLoading() {
        pageProgress.setVisibility(View.GONE);
    }
    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
    @Override
    public void showLoadingMore() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingMore() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Kept as fields so the same runnable instance is posted each time.
     */
    private Runnable startRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };

    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(false);
        }
    };
}
