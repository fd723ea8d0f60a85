/*
 * Shows a paged grid of catalog items of one content type, with sort buttons (date, rank, title),
 * an optional permission-level filter popup and a parental warning before opening mature items.
 * Subclasses fetch pages in loadNextPage and hand each batch to appendItems, which adds it to
 * allItems and rebuilds visibleItems, the live list that the grid adapter shows. When
 * isLocallyCached() is true, sorting and filtering happen in memory over allItems; otherwise a
 * sort or filter change clears both lists, resets the paging fields and loads again from offset 0.
 * initViews must run before any sort, filter or append, because those steps use the buttons and
 * the adapter it sets up.
 */
package melnevex.libv3.ui.base.explore;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import config.AppConfig;
import logging.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import storage.ContentFileLocator;
import discover.DiscoverCallback;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.R;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.buffet.utils.ServiceObserveManager;

public abstract class DiscoverListFragment extends AnalyticsFragment {

    /**
     * Key names and the page size are here for subclasses; this class itself never reads them.
     */
    protected static final String ROW_POSITION_KEY = "row_position";
    protected static final String LINK_URL_KEY = "link_url";
    protected static final int PAGE_SIZE = 30;
    protected static final String SEE_ALL_CACHE_KEY = "key_cache_seeall_magazine";
    /**
     * Sentinel meaning no id has been chosen; selectedId starts at this value until setSelectedId
     * is called.
     */
    protected final String unsetId = "-1";
    protected String selectedId = unsetId;
    protected ListMagazine magazineList;
    protected String cacheKey;
    protected DiscoverCallback callback;
    private MagazineGridAdapter adapter;
    private String[] filterLabels;
    private String currentFilter;
    private View rootView;
    /**
     * Holds the comparator from the most recent sortByDate, sortByRank or sortByTitle call.
     */
    private Comparator<MagazineInfo> sortComparator;
    protected ProgressBar progressBar;
    protected LinearLayout emptyLayout;
    protected RelativeLayout contentLayout;
    protected GridView gridView;
    private Button filterButton;
    private Button sortByTitleButton;
    private Button sortByRankButton;
    protected Button sortByDateButton;
    /**
     * Set in onStart after the first loadNextPage so later starts do not load the first page
     * again.
     */
    private boolean initialLoaded;
    /**
     * The sort button most recently tapped (date by default); appendItems and the filter popup
     * re-run its sort after new data or a filter change.
     */
    private Button lastSortButton;
    /**
     * After applySortButton, exactly one of these three flags is true and marks the active sort;
     * the constructor starts with date.
     */
    private boolean titleSorted;
    private boolean rankSorted;
    private boolean dateSorted;
    private ServiceObserveManager visitTracker = new ServiceObserveManager();
    /**
     * Built as the sort field plus an optional " desc" suffix, e.g. "rank desc" or "title";
     * trackSortEvent reads it and subclasses can read it through getSortOrder.
     */
    private String sortOrder = "availableDate desc";
    private String sortField = "availableDate";

    /**
     * Paging state for subclasses; a sort change on uncached data or a filter change resets it to
     * no more pages, not loading and offset 0.
     */
    protected boolean hasMore;
    protected boolean loading;
    protected int pageOffset;
    private boolean matureAllowed;
    private boolean filterApplied;
    /**
     * allItems keeps every loaded item in load order; visibleItems is the sorted and filtered view
     * and is the same list object the adapter was built on, so it is always changed in place.
     */
    private ArrayList<MagazineInfo> allItems;
    protected ArrayList<MagazineInfo> visibleItems;

    public DiscoverListFragment() {
        dateSorted = true;
        matureAllowed = true;
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    /**
     * Appends to visibleItems without clearing it, so callers clear first. When matureAllowed is
     * true, items marked as mature content are skipped; when it is false, every item is added.
     */
    private void addIfVisible(MagazineInfo info) {
        if (matureAllowed) {
            if (!info.isMatureContent()) {
                visibleItems.add(info);
            }
        } else {
            visibleItems.add(info);
        }
    }

    /**
     * The selected flag stands for "descending". Tapping a sort that is not active makes it
     * active: rank and date start descending, title starts ascending, and the other two buttons
     * lose their arrow icon. Tapping the active sort flips its direction. Example: with date
     * active, tapping title sets sortOrder to "title" and leaves the button unselected, so
     * sortByTitle(false) runs; tapping title again sets "title desc" and selected, so
     * sortByTitle(true) runs.
     */
    private void applySortButton(Button sortButton, boolean selected) {
        if (!selected) {
            if (sortButton.getId() == sortByRankButton.getId()) {
                sortButton.setSelected(true);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
                rankSorted = true;
                dateSorted = false;
                titleSorted = false;

                sortByDateButton.setSelected(true);
                sortByDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortByTitleButton.setSelected(true);
                sortByTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortField = "rank";
                sortOrder = sortField + " desc";
            } else if (sortButton.getId() == sortByDateButton.getId()) {
                sortButton.setSelected(true);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
                dateSorted = true;
                rankSorted = false;
                titleSorted = false;

                sortByRankButton.setSelected(true);
                sortByRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortByTitleButton.setSelected(true);
                sortByTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortField = "availableDate";
                sortOrder = sortField + " desc";
            } else {
                sortButton.setSelected(false);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                titleSorted = true;
                rankSorted = false;
                dateSorted = false;

                sortByDateButton.setSelected(true);
                sortByDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortByRankButton.setSelected(true);
                sortByRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortField = "title";
                sortOrder = sortField + "";
            }
        } else {
            if (sortButton.isSelected()) {
                sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                sortButton.setSelected(false);
                sortOrder = sortField + "";
            } else {
                sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
                sortOrder = sortField + " desc";
                sortButton.setSelected(true);
            }
        }
        trackSortEvent(sortOrder);
        // Uncached data must be fetched again in the new order, so both lists are cleared and
        // paging restarts; the in-memory sort runs here only when loadNextPage reports that no
        // load was started.
        if (!isLocallyCached()) {
            hasMore = false;
            loading = false;
            visibleItems.clear();
            allItems.clear();
            adapter.notifyDataSetChanged();
            pageOffset = 0;
            boolean isLoading = loadNextPage();
            if (!isLoading) {
                dispatchSort(sortButton);
            }
        } else {
            dispatchSort(sortButton);
        }
    }

    // Keeps only the items whose title also appears in magazineList
    private void filterDuplicateTitles(List<MagazineInfo> fromDiscover) {
        // When magazineList is null the list is left untouched; the inner break keeps each
        // discover item from being added more than once, and titles are compared after trimming
        // spaces at both ends.
        if (magazineList != null) {
            List<MagazineInfo> fromLocal = new ArrayList<>(magazineList.getList());
            List<MagazineInfo> duplicateByTitle = new ArrayList<>();
            for (MagazineInfo discoverInfo : fromDiscover) {
                for (MagazineInfo localInfo : fromLocal) {
                    if (discoverInfo.getTitle().trim().equals(localInfo.getTitle().trim())) {
                        duplicateByTitle.add(discoverInfo);
                        Logger.debug("ice.browse.fillter", "Two data is map = DataFrom discover " + localInfo.getTitle() + "\nDataFrom meta " + discoverInfo.getTitle());
                        break;
                    }
                }
            }
            fromDiscover.clear();
            fromDiscover.addAll(duplicateByTitle);
        }
    }

    /**
     * Appends the items that pass the filter named by the button's current text, and records that
     * text as currentFilter. The first label passes every item, the second passes permission
     * levels up to 2, and any other label passes only level 0; each branch also goes through
     * addIfVisible. Does nothing when filterLabels was never built, which is the case when
     * usesPermissionFilter() is false.
     */
    private void applyPermissionFilter(final List<? extends MagazineInfo> items) {
        if (filterLabels == null) {
            return;
        }
        CharSequence text = filterButton.getText();
        currentFilter = text.toString();
        if (text.equals(filterLabels[0])) {
            for (MagazineInfo info : items) {
                addIfVisible(info);
            }
            filterApplied = false;
            ((AnalyticsApplication) (AppConfig.getInstance().getContext())).trackEventSimple("discover-list", "filter", "Premium", getActivity());
        } else if (text.equals(filterLabels[1])) {
            for (MagazineInfo info : items) {
                if (info.getPermissionLevel() <= 2) {
                    addIfVisible(info);
                }
            }
            filterApplied = false;
            ((AnalyticsApplication) (AppConfig.getInstance().getContext())).trackEventSimple("discover-list", "filter", "Basic", getActivity());
        } else {
            for (MagazineInfo info : items) {
                if (info.getPermissionLevel() == 0) {
                    addIfVisible(info);
                }
            }
            filterApplied = false;
            ((AnalyticsApplication) (AppConfig.getInstance().getContext())).trackEventSimple("discover-list", "filter", "Free", getActivity());
        }
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Runs the subclass hook first, then derives the issue code from the item's link before
     * passing the content type, code and item to the shared explore listener.
     */
    private void openMagazine(final MagazineInfo info) {
        beforeOpenMagazine();
        String link = info.getLink();
        info.setIssueCode(ContentFileLocator.stripPathPrefix(link));
        ExploreListenerHolder.getInstance().getListener().onOpenFeature(getContentType().getIntValue(), info.getCode(), info);
    }

    private void trackScreen(String screen) {
        // No screen hit is sent without a selected catalog that has a country code, nor for
        // content types other than the four mapped below.
        if (CatalogStore.getInstance().getSelectedCatalog() == null || CatalogStore.getInstance().getSelectedCatalog().getCountryCode() == null) {
            return;
        }
        String key = null;
        if (getContentType().getIntValue() == ContentType.MAGAZINE.getIntValue()) {
            key = "magazine";
        } else if (getContentType().getIntValue() == ContentType.BOOK.getIntValue()) {
            key = "book";
        } else if (getContentType().getIntValue() == ContentType.AUDIO.getIntValue()) {
            key = "audio";
        } else if (getContentType().getIntValue() == ContentType.DISNEYBOOK.getIntValue()) {
            key = "disney";
        } else {
            return;
        }
        Tracker t = ((AnalyticsApplication) (getActivity().getApplication())).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(screen);
        // Dimension 10 carries the catalog country code, 6 the content-type key set above and 11
        // the subclass's tracking dimension.
        t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(10, CatalogStore.getInstance().getSelectedCatalog().getCountryCode()).setCustomDimension(6, key).setCustomDimension(11, getTrackingDimension()).build());
    }

    /**
     * Maps the sort order to a label by substring, checking "rank" first, and sends value 1 for
     * descending and 0 for ascending; an order matching none of the three fields sends nothing.
     */
    private void trackSortEvent(String sortOrder) {
        String label = "";
        if (sortOrder.contains("rank")) {
            label = "Rank";
        } else if (sortOrder.contains("availableDate")) {
            label = "Date";
        } else if (sortOrder.contains("title")) {
            label = "Title";
        } else {
            return;
        }
        boolean desc = sortOrder.contains(" desc") ? true : false;

        long value = desc ? 1 : 0;
        ((AnalyticsApplication) (AppConfig.getInstance().getContext())).trackEventWithValue("discover-list", "sort", label, value, getActivity());
    }

    /**
     * Sorts a copy of allItems by parsed latest-issue date, oldest first, then reverses it when
     * reverse is true so the newest come first. Dates that fail to parse compare as equal instead
     * of aborting the sort. With no items it returns before visibleItems is touched.
     */
    private void sortByDate(final boolean reverse) {
        ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
        magazineInfos.addAll(allItems);
        if (allItems.isEmpty()) {
            return;
        }

        sortComparator = new Comparator<MagazineInfo>() {
            @Override
            public int compare(MagazineInfo lhs, MagazineInfo rhs) {
                String date1 = lhs.getLatestIssueDate();
                String date2 = rhs.getLatestIssueDate();
                try {
                    return DateUtils2.parseIsoDate(date1).compareTo(DateUtils2.parseIsoDate(date2));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("sort", "" + e.getMessage());
                    return 0;
                }
            }
        };

        boolean reversed = false;
        Collections.sort(magazineInfos, sortComparator);
        if (reverse) {
            Collections.reverse(magazineInfos);
            reversed = true;
        }

        visibleItems.clear();
        // The filter reads the filter button's text, so a filter chosen in the popup stays in
        // effect across re-sorts.
        if (usesPermissionFilter()) {
            applyPermissionFilter(magazineInfos);
        } else {
            visibleItems.addAll(magazineInfos);
        }

        // Only the date sort reports to this hook, passing whether the list ended up reversed.
        onSortApplied(reversed);
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Passes the button's selected state as the reverse flag, so a selected (descending) date
     * button yields newest first; an id that matches none of the three buttons does nothing.
     */
    private void dispatchSort(Button sortButton) {
        int id = sortButton.getId();

        if (id == sortByDateButton.getId()) {
            sortByDate(sortButton.isSelected());
        } else if (id == sortByRankButton.getId()) {
            sortByRank(sortButton.isSelected());
        } else if (id == sortByTitleButton.getId()) {
            sortByTitle(sortButton.isSelected());
        }
    }

    /**
     * @return 0: Free, 2: Basic, 3: Premium
     */
    protected int getFilterIndex() {
        // Maps the filter button text to a level: the first label, or a missing button or empty
        // label array, gives 3; the second label gives 2; anything else gives 0.
        String btn = "";
        if (filterButton != null && filterLabels.length > 0) {
            btn = filterButton.getText().toString();
        } else {
            return 3;
        }
        if (btn.equals(filterLabels[0])) {
            return 3;
        }
        return (filterLabels.length > 1 && btn.equals(filterLabels[1])) ? 2 : 0;
    }

    protected abstract boolean isLocallyCached();

    protected abstract ContentType getContentType();

    protected abstract boolean loadNextPage();

    protected abstract String getTrackingDimension();

    protected abstract boolean usesPermissionFilter();

    /**
     * Finds the views, builds the filter labels when the permission filter is in use, wires the
     * three sort buttons and the grid click handling, and attaches the adapter. It runs again each
     * time the view is created.
     */
    protected void initViews() {
        currentFilter = getResources().getString(R.string.all);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.magazine_list_progress);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentLayout);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.magazines_empty);
        LinearLayout sortsLayout = (LinearLayout) rootView.findViewById(R.id.sorts);
        sortsLayout.setVisibility(View.VISIBLE);
        filterButton = (Button) rootView.findViewById(R.id.filter_btn);

        if (usesPermissionFilter()) {
            filterLabels = new String[3];
            filterLabels[0] = getResources().getString(R.string.all);
            filterLabels[1] = getResources().getString(R.string.premium);
            filterLabels[2] = getResources().getString(R.string.free);
            filterButton.setText(filterLabels[0]);
            setupFilterPopup();
        } else {
            filterButton.setVisibility(View.GONE);
        }

        sortByRankButton = (Button) rootView.findViewById(R.id.sort_by_rank);
        sortByRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSortButton = (Button) v;
                applySortButton(sortByRankButton, rankSorted);
            }
        });

        // Rank sorting is offered only for magazines; appendItems makes the button visible again
        // once cached data arrives.
        if (ContentType.MAGAZINE != getContentType()) {
            sortByRankButton.setVisibility(View.GONE);
        }

        sortByDateButton = (Button) rootView.findViewById(R.id.sort_by_date);
        // Date starts selected to match the initial "availableDate desc" order and the dateSorted
        // flag set in the constructor.
        sortByDateButton.setSelected(true);
        sortByDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSortButton = (Button) v;
                applySortButton(sortByDateButton, dateSorted);
            }
        });

        sortByTitleButton = (Button) rootView.findViewById(R.id.sort_by_title);
        sortByTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSortButton = (Button) v;
                applySortButton(sortByTitleButton, titleSorted);
            }
        });

        lastSortButton = sortByDateButton;

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MagazineInfo info = (MagazineInfo) parent.getAdapter().getItem(position);
                // Mature items show a warning dialog only while the content warning setting is on.
                // The first button opens the item, the second turns on parental control instead of
                // opening it, and either one stops future warnings when its checkbox is ticked.
                if (!info.isMatureContent()) {
                    openMagazine(info);
                } else {
                    if (ApplicationSettings.isShowContentWarning(getActivity())) {
                        Resources res = getResources();
                        DialogHelper.getInstance().showCheckboxDialog(getActivity(), true, res.getString(melnevex.lib.R.string.se_parental_title), res.getString(melnevex.lib.R.string.se_parental_content), res.getString(melnevex.lib.R.string.dont_ask_again_alert), res.getString(melnevex.lib.R.string.OK), new DialogHelper.OnCheckedPrimaryListener() {
                            @Override
                            public void onChecked(boolean checked) {
                                if (checked) {
                                    saveMatureSetting(getActivity());
                                }
                                openMagazine(info);
                            }
                        }, new DialogHelper.OnCheckedSecondaryListener() {
                            @Override
                            public void onChecked(boolean checked) {
                                if (checked) {
                                    saveMatureSetting(getActivity());
                                }
                                ApplicationSettings.setParentalControlEnabled(getActivity(), true);
                                AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.PARENTAL_CONTROL_ENABLED, null));
                            }
                        });

                    } else {
                        openMagazine(info);
                    }
                }
            }
        });
        // The adapter is created once and kept, so a recreated view reattaches the same adapter
        // and the same visibleItems list.
        if (adapter == null) {
            adapter = new MagazineGridAdapter(getActivity(), visibleItems, filterApplied, callback, getContentType().getIntValue());
        }

        gridView.setAdapter(adapter);
    }

    protected void hideLoading() {
        loading = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called by subclasses with each fetched batch. The content and empty layouts reflect only
     * this batch, so an empty later page shows the empty layout. A null batch is treated as empty.
     */
    protected void appendItems(final List<? extends MagazineInfo> items, boolean needFilter) {

        progressBar.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        List<MagazineInfo> newItems = items != null ? new ArrayList<MagazineInfo>(items) : new ArrayList<MagazineInfo>();

        if (needFilter) {
            filterDuplicateTitles(newItems);
        }

        allItems.addAll(newItems);

        // With the permission filter on cached data, only the new batch is filtered and appended;
        // otherwise visibleItems is replaced by every loaded item in load order.
        if (usesPermissionFilter() && isLocallyCached()) {
            applyPermissionFilter(newItems);
        } else {
            visibleItems.clear();
            visibleItems.addAll(this.allItems);
        }

        // For cached data the last chosen sort runs again over all items, which rebuilds
        // visibleItems in sorted order.
        if (isLocallyCached()) {
            dispatchSort(lastSortButton);
            sortByRankButton.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views may not exist yet when a configuration change arrives, so they are built here
        // before the column count is read.
        if (gridView == null) {
            initViews();
        }
        gridView.setNumColumns(getResources().getInteger(R.integer.columns));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // matureAllowed follows the parental control setting, which is read once when the fragment
        // is created.
        if (ApplicationSettings.isParentalControlEnabled(getActivity())) {
            matureAllowed = true;
        } else {
            matureAllowed = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and returned again on later calls, so views keep their state
        // when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Lets image loads that were paused for this context continue before the fragment resumes.
        com.bumptech.glide.Glide.with(getContext()).resumeRequests();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen(getScreenName());
        visitTracker.init(getActivity());
        // Only the first start shows the progress bar and requests the first page; later starts
        // reuse the loaded lists.
        if (!initialLoaded) {
            progressBar.setVisibility(View.VISIBLE);
            loadNextPage();
            initialLoaded = true;
            sortByDateButton.setSelected(true);
        }
    }

    @Override
    public void onStop() {
        // Releases what init set up in onStart, keeping the two calls paired.
        visitTracker.release();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected void rebuildContent() {

    }

    /**
     * The comparator puts larger rank values first; reverse flips this. Example: ranks 3, 1, 2
     * sort to 3, 2, 1, and with reverse true, which is the state after first choosing rank, they
     * become 1, 2, 3.
     */
    public void sortByRank(boolean reserve) {
        ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
        magazineInfos.addAll(allItems);
        if (allItems.isEmpty()) {
            return;
        }

        sortComparator = new Comparator<MagazineInfo>() {
            @Override
            public int compare(MagazineInfo lhs, MagazineInfo rhs) {
                int rank1 = lhs.getRank();
                int rank2 = rhs.getRank();
                if (rank2 > rank1) {
                    return +1;
                } else if (rank2 < rank1) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        Collections.sort(magazineInfos, sortComparator);
        if (reserve) {
            Collections.reverse(magazineInfos);
        }

        visibleItems.clear();
        if (usesPermissionFilter()) {
            applyPermissionFilter(magazineInfos);
        } else {
            visibleItems.addAll(magazineInfos);
        }
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Compares titles after lowercasing both, so "apple" sorts before "Banana"; reverse gives Z to
     * A. An empty allItems returns without changing visibleItems.
     */
    public void sortByTitle(boolean reserve) {
        ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
        magazineInfos.addAll(allItems);
        if (allItems.isEmpty()) {
            return;
        }

        sortComparator = new Comparator<MagazineInfo>() {
            @Override
            public int compare(MagazineInfo lhs, MagazineInfo rhs) {
                return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
            }
        };

        Collections.sort(magazineInfos, sortComparator);
        if (reserve) {
            //Sort by title, descending
            Collections.reverse(magazineInfos);
        }

        visibleItems.clear();
        if (usesPermissionFilter()) {
            applyPermissionFilter(magazineInfos);
        } else {
            visibleItems.addAll(magazineInfos);
        }
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Each tap builds a new popup listing the filter labels below the button. Picking the label
     * that is already in effect does nothing. With cached data the last sort runs again, which
     * applies the new filter, and then the onSortChanged hook runs; otherwise both lists are
     * cleared, paging is reset and loading restarts from offset 0.
     */
    private void setupFilterPopup() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.dialog_magazine_filter, null);
                final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(new BitmapDrawable());
                ListView filterList = (ListView) popupView.findViewById(R.id.filterList);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, filterLabels);
                filterList.setAdapter(adapter);
                filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        filterButton.setText(filterLabels[position]);
                        popup.dismiss();
                        if (currentFilter.equals(filterButton.getText().toString())) {
                            Logger.error("pzd43", "fff");
                            return;
                        }
                        if (isLocallyCached()) {
                            if (isLocallyCached()) {
                                dispatchSort(lastSortButton);
                            } else {
                                Logger.error("pzd46", "fff");
                            }
                            onSortChanged();
                        } else {
                            allItems.clear();
                            visibleItems.clear();
                            currentFilter = filterButton.getText().toString();
                            hasMore = false;
                            loading = false;
                            pageOffset = 0;
                            loadNextPage();
                        }
                    }
                });
                popup.showAsDropDown(filterButton, 0, 8);
            }
        });
    }

    /**
     * Ticking "don't ask again" turns the content warning setting off, so later taps on mature
     * items open them without the dialog.
     */
    private void saveMatureSetting(Context context) {
        ApplicationSettings.setShowContentWarning(context, false);
    }

    public MagazineGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect later sorts and
     * filters.
     */
    public ArrayList<MagazineInfo> getAllItems() {
        return allItems;
    }

    /**
     * Hooks for subclasses; they do nothing here.
     */
    protected void beforeOpenMagazine() {

    }

    protected void onSortChanged() {

    }

    protected void onSortApplied(boolean desc) {

    }

    public String getSortOrder() {
        return sortOrder;
    }

    public ServiceObserveManager getVisitTracker() {
        return visitTracker;
    }

    @Override
    protected String getScreenName() {
        return "discover-list";
    }

    public void setSelectedId(String id) {
        this.selectedId = id;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setMagazineList(ListMagazine magazineList) {
        this.magazineList = magazineList;
    }

    protected void setCallback(DiscoverCallback callback) {
        this.callback = callback;
    }

    public boolean isMatureAllowed() {
        return matureAllowed;
    }
}
