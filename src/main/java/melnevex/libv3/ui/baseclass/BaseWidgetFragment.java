/*
 * Shows content widgets of one type in a GridView, together with a header, a sort control (popular
 * or newest), a filter control, a progress bar and swipe-to-refresh. Subclasses implement the
 * abstract hooks. startLoading runs on every onStart, initAdapter runs at the end of view setup,
 * and loadQuery, loadPopular, loadNewest, reloadPage and search fetch data for the chosen type and
 * sort. Results come back through setItems, which stops the spinner, swaps in the list and shows
 * the grid. Swipes and REFRESH events both go through loadByType, which passes the stored query
 * string for the current type code to loadQuery.
 */
package melnevex.libv3.ui.baseclass;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import logging.Logger;
import com.appconfig.AppConfig;
import res.ImageOptions;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ContentActionListener;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.interfaceclass.WidgetListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.feature.WidgetComparator;
import melnevex.libv3.ui.topseller.TopSellerPopup;

public abstract class BaseWidgetFragment<T> extends BaseFragment {
    /**
     * These are the values of sortMode. The popular entry of the sort popup selects MODE_FIRST and
     * the newest entry selects MODE_SECOND. sortMode starts at MODE_FIRST (0).
     */
    protected static final int MODE_FIRST = 0;
    protected static final int MODE_SECOND = 1;
    protected boolean isResumed;
    protected boolean started;
    protected boolean isFirstLoad;
    protected boolean isRefreshing;
    protected boolean isLoadingMore;
    protected boolean isSearching;
    protected boolean hasMoreItems;
    protected WidgetRequestResult bookResult;
    protected WidgetRequestResult magazineResult;
    protected WidgetRequestResult audioResult;
    protected WidgetRequestResult novelResult;
    protected ArrayAdapter<T> adapter;
    protected List<T> items = new ArrayList<>();
    protected TimedMessageDialog loadingDialog;
    private View rootView;
    protected boolean isBusy = false;
    protected int pendingIndex = -1;
    protected int sortMode = 0;
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    protected TextView sortText;
    private ProgressBar progressBar;
    private SwipeRefreshHelper refreshHelper;
    protected boolean showLoading = true;
    private ListPopupWindow sortPopup;
    private boolean isPopupShowing = false;
    protected TextView headerText;
    protected WidgetRequestResult allResult;

    protected List<T> itemsAll = new ArrayList<>();
    protected List<T> itemsBook = new ArrayList<>();
    protected List<T> itemsMagazine = new ArrayList<>();
    protected List<T> itemsNewspaper = new ArrayList<>();
    protected List<T> itemsOther = new ArrayList<>();
    protected GridView gridView;
    private PopupMenu.PopupMenuItemListener sortMenuListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu popupMenu, int titleResId, int position, List<PopupMenuItem> items) {
            if (position == 0) {
                sortText.setText(getActivity().getString(AppResources.StringIds.sort_popular) + " ");
                if (sortMode != MODE_FIRST) {
                    showProgress();
                    sortMode = MODE_FIRST;
                }

            } else if (position == 1) {
                sortText.setText(getActivity().getString(AppResources.StringIds.sort_newest) + " ");
                if (sortMode != MODE_SECOND) {
                    showProgress();
                    sortMode = MODE_SECOND;
                    loadNewest(type);
                }
            }
        }

    };

    protected TopSellerPopup topSellerBinder;

    /**
     * Leaves type at 0 and leaves loader and mainTab null. The two-argument constructor sets all
     * three.
     */
    public BaseWidgetFragment() {
    }

    protected int lastIndex = -1;
    private SimpleCallback loadListener;

    abstract protected void startLoading();

    protected abstract void loadQuery(String query);

    protected abstract void loadNewest(int type);

    protected abstract void loadPopular(int type);

    abstract protected void initAdapter();

    abstract protected void onFilterClick(View view);

    protected abstract void reloadPage(int sortMode,int type);

    public void setLoadListener(SimpleCallback loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * loadByType passes these query strings to loadQuery, one per type code. All of them start
     * empty.
     */
    protected String bookQuery = "";
    protected String allQuery = "";
    protected String magazineQuery = "";
    protected String newspaperQuery = "";
    protected String disneyQuery = "";
    protected String novelQuery = "";
    /**
     * A swipe reloads the current type through its stored query.
     */
    private RefreshListener refreshCallback = new RefreshListener() {
        @Override
        public void onRefresh() {
            loadByType();
        }
    };

    // Loads the query that belongs to the current content type.
    private void loadByType() {
        // currentType records the type used by the latest type-based load.
        currentType=type;
        // Only the codes 0, 1, 2, 3, 5 and 6 have a query. Any other type value, such as 4, loads
        // nothing.
        switch (type) {
            case 0:
                loadQuery(allQuery);
                break;
            case 1:
                loadQuery(bookQuery);
                break;
            case 2:
                loadQuery(magazineQuery);
                break;
            case 3:
                loadQuery(newspaperQuery);
                break;
            case 5:
                loadQuery(disneyQuery);
                break;
            case 6:
                loadQuery(novelQuery);
                break;
        }
    }

    protected int type;
    private MainTabController mainTab;
    protected int currentType;
    protected SimpleFeatureBookListener loader;


    public BaseWidgetFragment(int type, MainTabController mainTab) {
        this.type = type;
        this.mainTab = mainTab;

        // The loader is built with this fragment and the type code.
        loader = new SimpleFeatureBookListener(this, type);
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (AppConfig.isTablet) {
            if (gridView != null) {
                gridView.setNumColumns(getResources().getInteger(AppResources.IntegerIds.grid_columns));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initDialog();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the views, sort popup and adapter are set up once per
        // fragment instance, not on every view creation.
        if (rootView == null) {

            rootView = inflater.inflate(AppResources.LayoutIds.fragment_widget_list, container, false);
            initViews();

        }
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.log("startservice","start");
        // startLoading runs on every start, not just the first. started becomes true only after it
        // returns.
        startLoading();

        started=true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initViews() {
        // initRefresh needs rootView. gridView is found before initAdapter, which runs last so a
        // subclass can bind its adapter to the grid. Phones use one column and tablets use the
        // grid_columns resource.
        initRefresh();
        progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progress_bar);
        headerText = (TextView) rootView.findViewById(AppResources.ViewIds.header_text);
        sortLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.sort_layout);
        sortText = (TextView) rootView.findViewById(AppResources.ViewIds.sort_text);
        filterLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.filter_layout);
        filterLayout.setOnClickListener(clickListener);
        sortLayout.setOnClickListener(clickListener);
        gridView = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);
        createSortPopup();
        if (AppConfig.isTablet) {
            gridView.setNumColumns(getResources().getInteger(AppResources.IntegerIds.grid_columns));
        } else {
            gridView.setNumColumns(1);
        }
        initAdapter();
    }

    private void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    private void createSortPopup() {
        sortPopup = new ListPopupWindow(getActivity());
        final List<String> options = new ArrayList<>();
        // The labels come from the resources of the context held by config.AppConfig. The chosen
        // entry is identified by comparing its text with these labels, ignoring case.
        final Resources resources = config.AppConfig.getInstance().getContext().getResources();
        final String popularLabel = resources.getString(AppResources.StringIds.sort_popular);
        final String newestLabel = resources.getString(AppResources.StringIds.sort_newest);
        options.add(popularLabel);
        options.add(newestLabel);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, options);
        sortPopup.setAdapter(adapter);
        sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (options.get(position).equalsIgnoreCase(popularLabel)) {
                    // Choosing popular while already in MODE_FIRST changes nothing, not even the
                    // label. Choosing newest always resets the label but reloads only when the
                    // mode changes.
                    if (sortMode != MODE_FIRST) {
                        sortText.setText(popularLabel + " ");
                        showProgress();
                        sortMode = MODE_FIRST;
                        loadPopular(type);
                    }
                } else if (options.get(position).equalsIgnoreCase(newestLabel)) {
                    sortText.setText(newestLabel + " ");
                    if (sortMode != MODE_SECOND) {
                        showProgress();
                        sortMode = MODE_SECOND;
                        loadNewest(type);
                    }
                }
                if (sortPopup.isShowing())
                    sortPopup.dismiss();

            }
        });
    }

    private void initRefresh() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipe_refresh);

        refreshHelper = new SwipeRefreshHelper(getActivity(), swipeRefresh, refreshCallback);
    }

    public void cancelDialog() {
        // Dismisses the top-seller popup if a subclass has set one.
        if (topSellerBinder != null) {
            topSellerBinder.dismiss();
        }

    }

    private void stopRefreshing() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(true);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Filter clicks go to the subclass. Sort clicks toggle the popup, creating it if it is
            // missing and anchoring it to the clicked view.
            if (v.getId() == AppResources.ViewIds.filter_layout) {
                onFilterClick(v);
            } else if (v.getId() == AppResources.ViewIds.sort_layout) {

                if (sortPopup == null) {
                    createSortPopup();
                }

                // The toggle follows isPopupShowing, and only this listener changes that flag.
                if (isPopupShowing) {
                    sortPopup.dismiss();
                    isPopupShowing = false;
                } else {
                    sortPopup.setAnchorView(v);
                    sortPopup.show();
                    isPopupShowing = true;
                }

            }
        }
    };
    protected ContentActionListener searchListener = new ContentActionListener() {
        @Override
        public void onCodeToggled(String query, boolean isCancel) {
            // A cancelled search reloads the page with the current sort mode and type. Otherwise
            // the query text is searched.
            if(isCancel){
                reloadPage(sortMode,type);
            }else {
            search(query);

            }
        }

        @Override
        public void onCodeTypeToggled(String val, int type, boolean isViewMore) {

        }

        @Override
        public void onCodeSelected(String keyword) {
            search(keyword);
        }

        @Override
        public void onCodeTypeSelected(String val, int type) {

        }
    };
    protected abstract void search(String query);

    // Collects the sub-widgets of every widget whose title matches the content type, after an "All" header.
    protected List<WidgetInfo> filterWidgets(List<WidgetInfo> widgets, int type) {

        // When there are no widgets, the result is an empty list without the All header.
        if (CollectionUtils.isEmpty(widgets)) {
            return new ArrayList<>();
        }
        List<WidgetInfo> clones = new ArrayList<>();
        WidgetInfo header = new WidgetInfo();
        header.setTitle("All");
        clones.add(0, header);
        // The keyword defaults to book, so any type code not listed below filters by book titles.
        String contains = "book";
        if (type == ContentType.BOOK.getIntValue()) {
            contains = "book";
        } else if (type == ContentType.MAGAZINE.getIntValue()) {
            contains = "magazine";
        } else if (type == ContentType.NEWSPAPER.getIntValue()) {
            contains = "newspaper";
        } else if (type == ContentType.DISNEYBOOK.getIntValue()) {
            contains = "disney";
        } else if (type == ContentType.NOVEL.getIntValue()) {
            contains = "novel";
        }
        for (WidgetInfo widget : widgets) {
            // Titles are lowercased before matching, so a title like "Top Magazines" matches the
            // magazine keyword. Each match's sub-widgets are inserted at index 1, just after the
            // header, so a later match lands ahead of earlier ones until the sort.
            if (widget.getTitle().toLowerCase().contains(contains)) {
                clones.addAll(1, widget.getSubListSubwidgets());
            }
        }
        // WidgetComparator sets the final order, including where the All header ends up. The
        // result is returned as a new list.
        Collections.sort(clones, new WidgetComparator());
        return new ArrayList<>(clones);
    }

    protected void hideLoading() {
        // loadingDialog is created in onCreate. The load listener, if one is set, is notified that
        // loading has finished.
        loadingDialog.hide();
        if (loadListener != null) {
            loadListener.onComplete();
        }
    }


    public void setItems(List<T> items) {
        // Stops the swipe spinner, swaps in the new list by reference and notifies the adapter,
        // which must exist from initAdapter. It then clears showLoading and reveals the grid.
        stopRefreshing();
        this.items = items;
        adapter.notifyDataSetChanged();
        showLoading = false;
        showGrid();

    }

    protected WidgetListener widgetListener = new WidgetListener() {
        @Override
        public void onShowAll(String title) {
            // Puts the section title into the header with two spaces appended.
            headerText.setText(title + "  ");
        }

        @Override
        public void onWidgetOpen(WidgetInfo widgetInfo, int index) {

        }
    };


    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AnalyticEvent) {
            AnalyticEvent ev = (AnalyticEvent) o;
            // Only REFRESH is handled here. refreshHelper is created in onCreateView, so this
            // expects the view to exist already.
            if (ev.getType() == AnalyticEvent.REFRESH) {
                refreshHelper.setRefreshing(true);
                loadByType();
            }
        }
    }

    public void showProgress() {
        // Only shows the bar. showGrid hides it again.
        progressBar.setVisibility(View.VISIBLE);
    }
    public void showGrid(){
        gridView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);

    }
}
