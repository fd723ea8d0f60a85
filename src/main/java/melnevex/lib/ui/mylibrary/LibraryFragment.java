/*
 * Shows a library of items of type T in a RecyclerView that switches between a staggered grid and
 * a list, with collections used as filters, sort options, a title search, single, multiple and
 * restore selection modes, and a remote-config promo banner. Items enter through setItems2 or
 * loadItems, which wrap each one in a ProgressItem and push the result as the top layer of
 * itemHistory. filterItems keeps the top layer's members of currentFilter, and SortTask sorts them
 * before the UI thread hands the result to ItemAdapter. allItems is the list the adapter was last
 * fed, displayedItems the unsearched base that itemFilter matches against, and selectedItems the
 * current selection. onCreateView must run before setSelectionMode, the popups or any refresh that
 * touches views, because those use the views it finds.
 */
package melnevex.lib.ui.mylibrary;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import config.AppConfig;
import app.feed.model.AudioBookInfo;
import model.ProgressItem;
import logging.Logger;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.LibraryItemMenu;
import melnevex.lib.ui.custom.MyLinearLayoutManager;
import melnevex.lib.ui.custom.MyStaggeredGridLayoutManager;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.lib.ui.custom.BasePopup;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.DebouncedClickListener;
import melnevex.lib.remoteconfig.RemoteConfigItem;
import melnevex.lib.remoteconfig.RemoteConfigManager;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.ApplicationSettings;

/**
 * Subclasses supply data, shelf membership, sort options and actions through the abstract methods
 * and SelectDelegate. The delegate starts as the fragment itself and can be swapped with
 * setDelegate. Some lookups (shelf names, filter labels, item titles in loadItems) go through
 * delegate, while others (getItemTitle in the search filter, the row texts in bind) call this
 * fragment's own methods, so a replacement delegate changes only the former.
 */
public abstract class LibraryFragment<T> extends AnalyticsFragment implements SelectDelegate<T>
{
    /***************************************************************************************
     *
     *                              INNER ENUMERATORS
     *
     ***************************************************************************************/

    public enum ItemAction {ADD, RENAME, DELETE}

    /**
     * Chooses which toolbar setSelectionMode inflates; SUB_SHELF falls into the same branch as
     * SINGLE and gets the single-selection toolbar.
     */
    public enum SelectionMode {SINGLE, MULTIPLE, RESTORE, SUB_SHELF}

    static private final String LOG_TAG = "MyLibraryFragment";
    /**
     * ALL_LABEL and COPY_LABEL are static and overwritten from string resources in onCreate, so
     * all instances share the text loaded last.
     */
    protected static String ALL_LABEL = "All";
    protected static String NONE_LABEL = "NONE";
    protected static String EMPTY_LABEL = "";
    protected static String REMOVE_LABEL = "Remove";
    protected static String MOVE_LABEL = "Move";
    protected static String COPY_LABEL = "Copy";
    protected static final String RESTORE_LABEL = "Restore";
    /**
     * Takes REMOVE_LABEL's value once, when the class is initialised; later assignments to
     * REMOVE_LABEL do not change it.
     */
    protected static String DELETE_LABEL = REMOVE_LABEL;
    /**
     * A single animator shared by every cover load, so each thumbnail fades in with the platform
     * fade_in animation when Glide sets it.
     */
    private static final ViewPropertyAnimation.Animator fadeInListener =
        new ViewPropertyAnimation.Animator()
        {
            @Override
            public void animate(
                View view)
            {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
            }
        };
    protected View selectAllButton;
    protected View singleSelectButton;
    protected View collectionButton;
    protected View overlayView;
    protected SwipeRefreshHelper refreshHelper;
    protected View sortButtonView;
    protected View rootView;
    private Context context;
    /**
     * Built in showCollectionMenu and null until the manage-collections dialog first opens, which
     * is why refreshSelectionView checks it.
     */
    private StringListAdapter selectionAdapter;
    /**
     * Created lazily by showCollectionPopup and set back to null by setSelectionMode whenever the
     * toolbar and its collection button are replaced, so the next popup anchors to the new button.
     */
    private AnchoredPopup popup;
    private ListPopupWindow moreMenu;
    /**
     * Despite its name, this popup lists getBulkActions() and applies the chosen action to
     * selectedItems.
     */
    private ListPopupWindow sortPopup;
    private EditText searchInput;
    private RelativeLayout sortLayout;
    private TextView sortLabel;
    private TextView collectionText;
    private TextView titleText;
    private TextView countText;
    private ImageView filterIcon;
    private ImageView viewToggleIcon;
    private ImageView selectIcon;
    private ImageView sortIcon;
    private LibraryItemMenu configHelper;
    private MyLinearLayoutManager linearLayoutManager;
    private MyStaggeredGridLayoutManager gridLayoutManager;
    private ConstraintLayout promoBanner;
    private TextView promoTitle;
    private TextView promoSubtitle;
    private ViewGroup bottomBar;
    private LinearLayout multiSelectBar;
    private ViewGroup actionContainer;
    private ViewGroup headerContainer;
    private ViewGroup searchBar;
    private ViewGroup footerContainer;
    private ViewGroup emptyContainer;
    private ViewGroup translatingView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created once by setupRecyclerView and kept across layout switches; only its row layout id
     * changes.
     */
    private LibraryFragment<T>.ItemAdapter adapter;
    private int layoutResId = AppResources.Layout.fragment_library;
    /**
     * The filtered, unsearched list that itemFilter searches in. loadItems, resetFilteredItems and
     * popItemHistory assign it the same list object as allItems.
     */
    private List<ProgressItem<T>> displayedItems;

    //additional state
    protected boolean initialized = false;
    private boolean canShowItems = true;
    private int toolbarHeight;
    private boolean showCollectionButton = true;
    private boolean listMode = true;
    private boolean gridMode = true;
    private boolean showSortButton = true;
    private boolean showFilterButton = true;
    private boolean showSearchButton = true;
    private boolean showCollectionHeader = true;
    /**
     * Holds a collection name from setCurrentFilter or a query from setSearchQuery; filterItems
     * passes it to isItemInShelf for each item of the top layer.
     */
    private String currentFilter = NONE_LABEL;
    /**
     * layoutManagers, layoutIds and layoutTitleIds are filled in step by setupRecyclerView, so one
     * index picks a layout manager, its row layout and its toggle icon together; layoutIndex is
     * that index.
     */
    private List<RecyclerView.LayoutManager> layoutManagers = new ArrayList<>();
    private List<Integer> layoutIds = new ArrayList<>();
    private int layoutIndex = 0;
    private List<Integer> layoutTitleIds = new ArrayList<>();
    private List<ProgressItem<T>> selectedItems = new ArrayList<>();
    private String collectionName = null;
    private List<ProgressItem<T>> allItems = new ArrayList<>();
    /**
     * A stack of item layers: loadItems pushes one and popItemHistory drops the top one. Only the
     * top layer is filtered for display, and more than one layer means a nested view is open.
     */
    private List<List<ProgressItem<T>>> itemHistory = new ArrayList<>();
    public ProgressItem<T> selectedItem;
    /**
     * -1 means no selection; getSelectedItem moves it to selectedItem's current position in
     * allItems.
     */
    protected int selectedIndex = -1;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private SortTask<T> dataLoader = new SortTask<>();
    /**
     * Index into getSortOptions(); showSortDialog lists the options in the same order, so a dialog
     * choice maps straight onto it.
     */
    private int sortIndex = 0;
    private boolean isLoaded = false;
    private boolean allowRefresh = false;
    private boolean hasEmptyPlaceholder = false;
    private CharSequence searchText = "";
    /**
     * The items setItems2 reloads instead of its argument while a nested layer is open; replaced
     * as a whole through setOriginalItemsOf.
     */
    private List<T> originalItems = new ArrayList<>();
    protected int scrollOffset = 0;
    /**
     * Scroll positions pushed by addViewModeHistory and restored last-in, first-out by
     * toggleViewMode.
     */
    private ArrayList<Integer> viewModeHistory = new ArrayList<Integer>();
    private SelectDelegate<T> delegate = this;
    /**
     * Toggles by comparing sizes only: with 3 of 5 items selected it selects all 5, with 5 of 5
     * selected it clears the selection.
     */
    private View.OnClickListener selectAllListener =
        new View.OnClickListener()
        {
            @Override
            public void onClick(
                View view)
            {
                if(selectedItems.size() != allItems.size())
                {
                    selectAll();
                }
                else
                {
                    deselectAll();
                }
            }
        };
    /**
     * Debounced so a quick double tap does not open the popup twice; the overlay shown here is
     * hidden again by the popup's dismiss listener.
     */
    private DebouncedClickListener clickListener =
        new DebouncedClickListener()
        {
            @Override
            public void onSingleClick(
                View view)
            {
                showCollectionPopup();
                popup.showAtAnchor();
                overlayView.setVisibility(View.VISIBLE);
            }
        };
    /**
     * The title search behind ItemAdapter.getFilter. As with any android.widget.Filter,
     * performFiltering runs on a worker thread and publishResults on the UI thread.
     */
    private final Filter itemFilter =
        new Filter()
        {

            @Override
            protected FilterResults performFiltering(
                CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                List<ProgressItem<T>> filteredList = new ArrayList<>();

                // Once allItems has become null, displayedItems is dropped too, so the next search
                // starts from an empty base and matches nothing.
                if(allItems == null)
                {
                    displayedItems = null;
                }

                // With a null constraint values stays null, so publishResults sets allItems to
                // null and leaves the adapter's items as they were.
                if(constraint != null)
                {
                    if(displayedItems != null && displayedItems.size() > 0)
                    {
                        // A copy: the sort task may be reordering the same list on its own thread.
                        for(ProgressItem<T> item : new ArrayList<>(displayedItems))
                        {
                            // Titles and the constraint are both lowercased before the match.
                            // Matching is a substring test against the displayed items,
                            // not the full history.
                            if(getItemTitle(item.getItem()).toLowerCase().contains(constraint.toString().toLowerCase()))
                            {
                                filteredList.add(item);
                            }
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(
                CharSequence constraint,
                FilterResults results)
            {
                // The filter result replaces allItems, and the adapter shows it, an empty one too.
                allItems = (List<ProgressItem<T>>)results.values;
                if(allItems != null)
                {
                    adapter.setItems(allItems);
                    notifyAdapterChanged();
                }
            }
        };
    /**
     * One ViewRefresher instance, reused by every refreshOnUiThread call.
     */
    private Runnable refreshRunnable = new ViewRefresher(this);
    /**
     * A pull-to-refresh turns refresh permission off and tells the subclass loading is finished;
     * no data fetch is started from here.
     */
    private RefreshListener swipeListener =
        new RefreshListener()
        {

            @Override
            public void onRefresh()
            {
                setRefreshEnabled(false);
                setLoadingState(false);
            }
        };
    private int extraOffset;

    /**
     * The context comes from the app-wide AppConfig instance rather than from an activity.
     */
    protected LibraryFragment()
    {
        super();
        context = AppConfig.getInstance().getContext();
        if(context == null)
        {
            context = AppConfig.getInstance().getContext();
        }
    }

    /**
     * Uses the activity as context unless it is null or already finishing; then the app context
     * from AppConfig is used instead.
     */
    public LibraryFragment(
        Activity activity)
    {
        this.context = activity;
        if(activity == null || activity.isFinishing())
        {
            this.context = AppConfig.getInstance().getContext();
        }
    }

    /**
     * Reloads shelf names from the delegate into the manage-collections list so renames, additions
     * and deletions show at once; does nothing before that dialog has been built.
     */
    private void refreshSelectionView(
        )
    {
        if(selectionAdapter != null)
        {
            selectionAdapter.setItems(delegate.getShelfNames());
            selectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns raw items into a new top history layer and starts displaying it: wrap, push, filter by
     * currentFilter, sort asynchronously, then post a view refresh.
     */
    private void loadItems(
         List<T> items,
         final SortOption<ProgressItem<T>> sortOption)
    {
        // The input is copied so a caller changing its list during the loop cannot affect the
        // wrapping.
        List<T> copyItems = new ArrayList<>(items);
        List<ProgressItem<T>> progItems = new ArrayList<>();

        for(T s : copyItems)
        {
            progItems.add(new ProgressItem<>(s));
            // The title is stored on the wrapper; rows show this stored name through getName.
            progItems.get(progItems.size()-1).setName(delegate.getItemTitle(s));
        }
        // The layer must be pushed before filterItems runs, because filterItems reads only the top
        // layer of itemHistory.
        itemHistory.add(progItems);
        allItems = displayedItems = filterItems();
        // Sorting finishes later; until its callback runs, allItems holds the unsorted filter
        // result.
        fetchDataLoader(sortOption);
        refreshOnUiThread(true);
    }

    public abstract void updateCollectionView();

    @Override
    public abstract void showAllFilesAccessDialog();

    /**
     * Restores the scroll position saved before a nested layer was opened. For example, with saved
     * positions [12, 40] it scrolls to 40 and leaves [12]. With nothing saved it only updates the
     * span count.
     */
    private void toggleViewMode(
        )
    {
        final int historySize = viewModeHistory.size();
        updateSpanCount();
        if(historySize == 0)
            return;

        // layoutIndex 0 is the grid manager whenever the grid is present, because
        // setupRecyclerView adds it first.
        if(gridMode)
        {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("library", "change-view", "Item", getActivity());
            if(layoutIndex == 0)
                gridLayoutManager.scrollToPosition(viewModeHistory.get(historySize - 1));
            else
                linearLayoutManager.scrollToPosition(viewModeHistory.get(historySize - 1));
        }
        else if(listMode)
        {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("library", "change-view", "List", getActivity());
            linearLayoutManager.scrollToPosition(viewModeHistory.get(historySize - 1));
        }
        viewModeHistory.remove(historySize - 1);
        // The adapter is notified 250 ms later, after the scroll has been requested.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                notifyAdapterChanged();
            }
        }, 250);
    }

    /**
     * Builds both layout managers and the parallel layout lists, picks the one at layoutIndex,
     * makes sure the adapter exists and wires a scroll listener that repairs span gaps.
     */
    private void setupRecyclerView(
        )
    {
        gridLayoutManager = new MyStaggeredGridLayoutManager(getResources().getInteger(AppResources.IntegerRes.library_span_count), StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(0);
        gridLayoutManager.requestLayout();
        linearLayoutManager = new MyLinearLayoutManager(getActivity());
        layoutTitleIds.clear();
        // The grid is included when gridMode is set or when listMode is off, so the lists cannot
        // end up empty: both flags false still yields a grid, and both true yields grid then list.
        if(gridMode || !listMode)
        {
            layoutTitleIds.add(AppResources.DrawableRes.ic_view_grid);
        }
        if(listMode)
        {
            layoutTitleIds.add(AppResources.DrawableRes.ic_view_list);
        }
        layoutManagers.clear();
        if(gridMode || !listMode)
        {
            layoutManagers.add(gridLayoutManager);
        }
        if(listMode)
        {
            layoutManagers.add(linearLayoutManager);
        }
        layoutIds.clear();
        if(gridMode || !listMode)
        {
            layoutIds.add(AppResources.Layout.item_library_grid);
        }
        if(listMode)
        {
            layoutIds.add(AppResources.Layout.item_library_list);
        }
        // Keeps a stale index in range: with only the grid present, index 1 becomes 1 % 1 = 0.
        layoutIndex = layoutIndex % layoutManagers.size();
        // The existing adapter is reused so its items and its filter survive a rebuild.
        if(adapter == null)
        {
            adapter = new LibraryFragment<T>.ItemAdapter();
        }
        adapter.setLayoutId(layoutIds.get(layoutIndex));

        recyclerView.setLayoutManager(layoutManagers.get(layoutIndex));
        // Each call of setupRecyclerView adds its own scroll listener to the same recycler.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(
                RecyclerView recyclerView,
                int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if(recyclerView == null || recyclerView.getLayoutManager() == null)
                    return;
                if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)
                {
                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                        (StaggeredGridLayoutManager)recyclerView.getLayoutManager();
                    if(staggeredGridLayoutManager == null)
                        return;
                    try
                    {
                        // Reassign spans when scrolled back near the top to avoid gaps
                        int span = staggeredGridLayoutManager.getSpanCount();
                        int[] firstVisibleItem = new int[span];
                        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItem);
                        if(span <= 0)
                            return;
                        // Near the top means the first visible position of the first span is at
                        // most twice the span count, for example position 6 or lower with 3 spans;
                        // only then are span assignments recomputed.
                        if(firstVisibleItem[0] <= gridLayoutManager.getSpanCount() * 2)
                        {
                            staggeredGridLayoutManager.invalidateSpanAssignments();
                        }
                    }
                    catch(Exception ex)
                    {
                        // A failure while checking spans is printed and otherwise ignored, leaving
                        // the layout as it is.
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(
                RecyclerView recyclerView,
                int dx,
                int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The adapter is attached one second later, after the layout manager has been set.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                recyclerView.setAdapter(adapter);
            }
        }, 1000);
        if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)
        {
            gridLayoutManager.invalidateSpanAssignments();
        }
        // Passes the configured recycler to onBindRecyclerView, with null as the second argument.
        onBindRecyclerView(recyclerView, null);
    }

    /**
     * Asks for a collection name and hands it to onShelfAction together with the action and the
     * old name (empty for ADD).
     */
    private void showItemDialog(
        String title,
        String itemName,
        ItemAction action)
    {
        DialogHelper.showSimpleInputDialog(
                getActivity(),
                title,
                getString(AppResources.LibStringIds.ok),
                getString(AppResources.LibStringIds.cancel),
                new DialogHelper.OnInputPrimaryListener()
                {
                    @Override
                    public void onClick(
                        final EditText input,
                        final Dialog dialog)
                    {
                        input.setError(null);
                        // A blank or whitespace-only name keeps the dialog open with an error; a
                        // valid name is trimmed before onShelfAction receives it.
                        if(TextUtils.isEmpty(input.getText().toString().trim()))
                        {
                            input.setError(Html.fromHtml(AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.error_empty_name)));
                            input.requestFocus();
                        }
                        else
                        {
                            onShelfAction(action, itemName, input.getText().toString().trim());
                            dialog.dismiss();
                        }
                        // Both buttons reload the shelf names, so a change made by onShelfAction
                        // appears in the manage list.
                        refreshSelectionView();
                    }
                },
                new DialogHelper.OnInputSecondaryListener()
                {
                    @Override
                    public void onClick(
                        EditText input,
                        Dialog dialog)
                    {
                        dialog.dismiss();
                        refreshSelectionView();
                    }
                },
                ScreenUtils.isTablet(
                    AppConfig
                        .getInstance()
                        .getContext()),
                itemName);
    }

    /**
     * Returns one character for the sort label: the first character of itemName, or the second one
     * when the first appears in the index_skip_chars string. For example a key starting with T,
     * where T is not in that string, gives T. itemName needs at least one character, and two when
     * the first is skipped, or substring throws.
     */
    private String getIndexLetter(
        String itemName)
    {
        // Characters listed in this resource are skipped when picking the index letter
        String thaiIndexString = AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.index_skip_chars);
        if(!TextUtils.isEmpty(thaiIndexString) && thaiIndexString.contains(itemName.substring(0, 1)))
            return itemName.substring(1, 2);
        else
            return itemName.substring(0, 1);
    }

    /**
     * Uses the root span count resource when the current filter matches EMPTY_LABEL ignoring case,
     * and the normal span count resource otherwise.
     */
    private void updateSpanCount(
        )
    {
        if(getCurrentFilter().equalsIgnoreCase(EMPTY_LABEL))
        {
            gridLayoutManager.setSpanCount(getResources().getInteger(AppResources.IntegerRes.library_span_count_root));
        }
        else
        {
            gridLayoutManager.setSpanCount(getResources().getInteger(AppResources.IntegerRes.library_span_count));

        }
    }

    /**
     * Pushes a scroll position that toggleViewMode will later restore and remove.
     */
    private void addViewModeHistory(
        int positionInList)
    {
        viewModeHistory.add(positionInList);
    }

    /**
     * Sorts allItems with the given option on SortTask and, through the callback, replaces
     * allItems and the adapter's items with the sorted list and stops the spinner.
     */
    private void fetchDataLoader(
        SortOption<ProgressItem<T>> sortOption)
    {
        dataLoader.sort(allItems, sortOption,
                     new SortTask.SortCallback()
                     {
                         @Override
                         public void onSorted(
                             final List allItems)
                         {
                             // The sort result may arrive off the main thread. The list is
                             // replaced and the adapter fed on the UI thread. With no current
                             // activity, the list and the adapter keep their old items.
                             Activity activity = AppConfig.getInstance().getActivity();
                             if(activity != null)
                             {
                                 activity.runOnUiThread(new Runnable()
                                 {
                                     public void run()
                                     {
                                         setRefreshing(false);
                                         LibraryFragment.this.allItems = allItems;
                                         adapter.setItems(LibraryFragment.this.allItems);
                                         notifyAdapterChanged();
                                     }
                                 });
                             }
                         }

                         @Override
                         public void onSortError(
                             Exception e)
                         {
                             // On a sort error only the spinner stops; allItems and the adapter
                             // keep what they had.
                             setRefreshing(false);
                         }
                     });
    }

    /**
     * Slides the container set by setTranslationContainer back to translationY 0 over 100 ms;
     * without a container it does nothing.
     */
    private void animateTranslation(
        )
    {
        if(translatingView == null)
            return;
        ObjectAnimator anim = ObjectAnimator.ofFloat(translatingView, "translationY", translatingView.getTranslationY(), 0f);
        anim.setDuration(100);
        anim.start();
    }

    /**
     * Switches to the sort option at the given index, records it for analytics, lets the subclass
     * react through onSortSelected and updates the sort label.
     */
    private void sortBy(
        int sortOption)
    {
        // Choosing the option already in use does nothing, not even showing the spinner.
        if(getSortIndex() == sortOption)
            return;
        setRefreshing(true);
        sortIndex = sortOption;
        ((AnalyticsApplication)AppConfig.getInstance().getContext()).trackEventSimple("library", "sort", SortOrder.resolveSortKey(getActivity(), getSortOptions().get(sortIndex).getKey()), getActivity());
        onSortSelected(getSortOptions().get(sortIndex));
        updateCollectionView();
        // The label shows the index letter of the chosen option's key, worked out by
        // getIndexLetter.
        sortLabel.setText(getIndexLetter(getSortOptions().get(sortIndex).getKey()));
    }

    /**
     * Called with false when a pull-to-refresh ends and with true when the age setting changes.
     */
    public abstract void setLoadingState(
        boolean state);

    /**
     * Called from onStart only the first time, while initialized is still false.
     */
    public abstract void fetchData();

    /**
     * Read by index with sortIndex, so its order must match what showSortDialog lists.
     */
    public abstract List<SortOption<ProgressItem<T>>> getSortOptions();

    /**
     * Called on the first onStart only when StorageUtil reports a network connection.
     */
    public abstract void handleSyncLibrary();

    /**
     * Opens the intent the promo item builds for the given session.
     */
    private void openPromoLink(
        RemoteConfigItem promoItem,
        UserSession userSession,
        View view)
    {
        startActivity(promoItem.createIntent(userSession));
    }

    /**
     * Shows the promo banner with its title, subtitle and click target when the remote-config
     * fetch succeeded and the promo item is enabled; any other outcome hides the banner.
     */
    private void onConfigFetched(
        com.google.android.gms.tasks.Task task)
    {
        if(task.isSuccessful())
        {
            RemoteConfigItem promoItem = RemoteConfigManager.Companion.getPromoConfig();
            // Boolean.TRUE.equals treats a null isEnabled as disabled.
            if(promoItem != null && Boolean.TRUE.equals(promoItem.isEnabled()))
            {
                final RemoteConfigItem finalPromoItem = promoItem;
                // The session is read now and captured by the click listener, so a later tap uses
                // this session.
                UserSession userSession = UserSession2.getInstance().getSession().getSession();
                promoBanner.setVisibility(View.VISIBLE);
                promoTitle.setText(promoItem.getTitle());
                promoSubtitle.setText(promoItem.getSubtitle());
                promoBanner.setOnClickListener((v) -> {
                    openPromoLink(finalPromoItem, userSession, v);
                });
            }
            else
            {
                promoBanner.setVisibility(View.GONE);
            }
        }
        else
        {
            promoBanner.setVisibility(View.GONE);
        }
    }

    private int getScrollOffset(
        )
    {
        return scrollOffset;
    }

    /***************************************************************************************
     *
     *                              CONCRETE METHODS
     *
     ***************************************************************************************/

    public void notifyAdapterChanged(
        )
    {
        if(adapter == null)
        {
            return;
        }
        adapter.notifyDataSetChanged();
        Logger.debug(LOG_TAG, "notifyDataSetChanged: ");
    }

    /**
     * Redraws one row. Bounds are checked against allItems, so -1 or an index past the end is
     * ignored instead of reaching the adapter.
     */
    public void refreshItem(
        int index)
    {
        if(allItems == null || allItems.size() <= 0)
            return;
        if(index < 0 || index >= allItems.size())
            return;
        adapter.notifyItemChanged(index);
    }

    /**
     * Lets the host activity route a back press here. In multiple mode with the selection bar
     * visible, or in single mode with the nested-layer back button visible, it clicks that button
     * and reports the press as consumed; otherwise it returns false.
     */
    public boolean handleBack(
        )
    {
        if(selectionMode == SelectionMode.MULTIPLE && selectAllButton.isShown())
        {
            selectAllButton.performClick();
            return true;
        }
        else if(selectionMode == SelectionMode.SINGLE && singleSelectButton.isShown())
        {
            singleSelectButton.performClick();
            return true;
        }

        return false;
    }

    /**
     * Rebuilds allItems and displayedItems from the top layer with the current filter and posts a
     * refresh; the result is not re-sorted here.
     */
    public void resetFilteredItems(
        )
    {
        allItems = displayedItems = filterItems();
        refreshOnUiThread(false);
    }

    /**
     * Empties the selection, resets the count label to 0 selected, redraws and re-runs the search.
     */
    public void clearSelectedItems(
        )
    {
        if(selectedItems == null)
        {
            return;
        }
        selectedItems.clear();
        if(countText != null)
        {
            countText.setText(selectedItems.size() + " " + getString(AppResources.LibStringIds.selected));
        }

        notifyAdapterChanged();
        // The search uses the stored searchText and replaces allItems with the matches found in
        // displayedItems.
        adapter.getFilter().filter(searchText);
    }

    /**
     * Looks the stored selectedItem up in allItems, which may have been re-sorted since, and moves
     * selectedIndex to its new position; for example an item at index 2 that moved to 5 sets
     * selectedIndex to 5. If no equal item is found the old selectedItem is returned, and when
     * selectedIndex is out of range the result is null.
     */
    public ProgressItem<T> getSelectedItem() {
        if(selectedIndex >= 0 && allItems.size() > selectedIndex) {
            for(ProgressItem<T> item : allItems) {
                if(item.equals(selectedItem)) {
                    selectedIndex = allItems.indexOf(item);
                    selectedItem = item;
                    return item;
                }
            }
            return selectedItem;
        }
        
        return null;
    }

    /**
     * Stores the filter, shows it as the collection label and lets the subclass update;
     * filterItems is not rerun here.
     */
    public void setCurrentFilter(
        String filter)
    {
        currentFilter = filter;
        collectionText.setText(filter);
        updateCollectionView();
    }

    /**
     * SINGLE goes to MULTIPLE, RESTORE stays RESTORE, and MULTIPLE or SUB_SHELF go back to SINGLE.
     * The mode is reapplied in every case, so the toolbar is rebuilt and the selection cleared
     * even when it stays RESTORE.
     */
    public SelectionMode toggleSelectionMode(
        )
    {
        if(selectionMode == SelectionMode.SINGLE)
        {
            setSelectionMode(SelectionMode.MULTIPLE);
        }
        else if(selectionMode == SelectionMode.RESTORE)
        {
            setSelectionMode(SelectionMode.RESTORE);
        }
        else
        {
            setSelectionMode(SelectionMode.SINGLE);
        }
        return selectionMode;
    }

    /**
     * Applies a selection mode by replacing the toolbar's content with the layout for that mode
     * and looking up the new views from rootView. Requires onCreateView to have set toolbar,
     * rootView and refreshHelper.
     */
    public void setSelectionMode(
        SelectionMode mode)
    {
        this.selectionMode = mode;
        // Every mode change drops the current selection.
        selectedItems.clear();
        if(selectionMode == SelectionMode.MULTIPLE)
        {
            toolbar.removeAllViews();
            // Pull-to-refresh is off in multiple and restore modes and turned back on in the
            // default branch.
            refreshHelper.getRefreshLayout().setEnabled(false);
            View selectionView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.toolbar_library_multiple, null);
            toolbar.addView(selectionView);

            multiSelectBar = rootView.findViewById(AppResources.IdRes.multi_select_bar);
            selectAllButton = rootView.findViewById(AppResources.IdRes.select_all_button);
            selectIcon = rootView.findViewById(AppResources.IdRes.select_icon);

        }
        else if(selectionMode == SelectionMode.RESTORE)
        {
            toolbar.removeAllViews();
            refreshHelper.getRefreshLayout().setEnabled(false);
            View selectionView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.toolbar_library_restore, null);
            toolbar.addView(selectionView);

            selectIcon = rootView.findViewById(AppResources.IdRes.select_icon);
            collectionButton = rootView.findViewById(AppResources.IdRes.collection_button);
            // The popup was anchored to the old collection button, so it is dropped and rebuilt on
            // next use.
            popup = null;
            collectionText = rootView.findViewById(AppResources.IdRes.collection_text);
            filterIcon = rootView.findViewById(AppResources.IdRes.filter_icon);
            sortIcon = rootView.findViewById(AppResources.IdRes.sort_icon);
            searchInput = rootView.findViewById(AppResources.IdRes.search_input);
        }
        else
        {
            toolbar.removeAllViews();
            View defaultView = LayoutInflater.from(getActivity()).inflate(AppResources.Layout.toolbar_library_single, null);
            toolbar.addView(defaultView);

            actionContainer = rootView.findViewById(AppResources.IdRes.action_container);
            bottomBar = rootView.findViewById(AppResources.IdRes.bottom_bar);
            singleSelectButton = rootView.findViewById(AppResources.IdRes.back_button);
            sortButtonView = rootView.findViewById(AppResources.IdRes.sort_button);
            collectionButton = rootView.findViewById(AppResources.IdRes.collection_button);
            popup = null;
            viewToggleIcon = (ImageView)rootView.findViewById(AppResources.IdRes.view_toggle_icon);
            sortLayout = (RelativeLayout)rootView.findViewById(AppResources.IdRes.sort_layout);
            sortLabel = (TextView)rootView.findViewById(AppResources.IdRes.sort_label);
            collectionText = (TextView)rootView.findViewById(AppResources.IdRes.collection_text);
            refreshHelper.getRefreshLayout().setEnabled(true);

            // The collection button shows only when the delegate reports filter options.
            if(delegate.hasFilterOptions())
            {
                collectionButton.setVisibility(View.VISIBLE);
            }
            else
            {
                collectionButton.setVisibility(View.GONE);
            }

            if(showCollectionButton)
            {
                sortButtonView.setVisibility(View.VISIBLE);
            }
            else
            {
                sortButtonView.setVisibility(View.GONE);
            }

            // The back button shows only while a nested layer is open, that is with more than one
            // history layer.
            if(itemHistory.size() > 1)
            {
                singleSelectButton.setVisibility(View.VISIBLE);
            }
            else
            {
                singleSelectButton.setVisibility(View.GONE);
            }
        }
        // Posts a refresh so the ViewRefresher brings the new toolbar views up to date.
        refreshView();
    }

    /**
     * The contains check keeps an item listed twice in allItems from being selected twice.
     */
    public void selectAll(
        )
    {
        selectedItems.clear();
        for(ProgressItem<T> item : allItems)
        {
            if(!selectedItems.contains(item))
            {
                selectedItems.add(item);
            }
        }
        notifyAdapterChanged();
    }

    /**
     * Prepares the collection popup with the delegate's filter labels; the caller then shows it
     * with showAtAnchor.
     */
    public void showCollectionPopup(
        )
    {
        final boolean canEditCollection = hasFilterOptions();
        // Collection switching is unavailable while several items are selected.
        if(selectionMode == SelectionMode.MULTIPLE)
        {
            return;
        }
        // Each row is stretched to full width and centred at a fixed height.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, delegate.getFilterOptionLabels())
        {
            @Override
            public View getView(
                int position,
                View convertView,
                ViewGroup parent)
            {
                View itemView = super.getView(position, convertView, parent);
                TextView text = itemView.findViewById(android.R.id.text1);
                text.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                final float scale = getContext().getResources().getDisplayMetrics().density;
                // 40 dp converted to pixels and rounded: at density 2.0, 40 * 2 + 0.5 = 80.5
                // becomes 80.
                text.getLayoutParams().height = (int)(40 * scale + 0.5f);
                text.setGravity(Gravity.CENTER);

                return itemView;
            }
        };
        // The popup is built once per collection button and reused; its list adapter, edit row and
        // listeners are set again on every call.
        if(popup == null)
        {
            popup = new AnchoredPopup(collectionButton, AppResources.Layout.popup_collection);
        }

        final View popupView = popup.getContentView();
        final ListView listView = (ListView)popupView.findViewById(AppResources.IdRes.collection_list);
        LinearLayout editContainer = (LinearLayout)popupView.findViewById(AppResources.IdRes.edit_container);
        // The edit row that opens the manage-collections dialog shows only when hasFilterOptions
        // is true.
        if(!canEditCollection)
        {
            editContainer.setVisibility(View.GONE);
        }
        else
        {
            editContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(
                    View view1)
                {
                    popup.dismiss();
                    showCollectionMenu();
                }
            });
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(
                AdapterView<?> parent,
                View view,
                final int index,
                long id)
            {
                animateTranslation();
                popup.dismiss();
                ((AnalyticsApplication)AppConfig.getInstance().getContext()).trackEventSimple("library-collection", "select-collection", delegate.getFilterOptionLabels().get(index), getActivity());
                // The chosen label becomes currentFilter, is logged for analytics and is shown as
                // the collection text.
                setCurrentFilter(delegate.getFilterOptionLabels().get(index));
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss(
                )
            {
                overlayView.setVisibility(View.GONE);
            }
        });
    }

    public void deselectAll(
        )
    {
        selectedItems.clear();
        notifyAdapterChanged();
    }

    /**
     * The query is stored in currentFilter, the same field the collection popup sets, so the two
     * replace each other.
     */
    public void setSearchQuery(
        String query)
    {
        currentFilter = query;
        refreshView();
    }

    /**
     * Replaces the library's content with a new item list and shows the spinner until sorting
     * finishes. History is cleared, so the loaded list becomes the only layer.
     */
    public void setItems2(
        List<T> items)
    {
        setRefreshing(true);
        // More than one layer means a nested view was open; in that case originalItems is reloaded
        // instead of the given items. For example with history size 2, items is ignored.
        boolean containsFilter = itemHistory.size() > 1;
        itemHistory.clear();
        if(selectedItems != null)
        {
            selectedItems.clear();
        }
        if(containsFilter)
        {
            loadItems(originalItems, getSortOptions().get(sortIndex));
        }
        else
        {
            loadItems(items, getSortOptions().get(sortIndex));
        }
    }

    /**
     * Posts the shared ViewRefresher to the UI thread; does nothing when the fragment has no
     * activity or it is finishing. keepLoading is not read here.
     */
    public void refreshOnUiThread(
        boolean keepLoading)
    {
        if(getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        getActivity().runOnUiThread(refreshRunnable);
    }

    /**
     * The flag takes effect on the layout lists the next time setupRecyclerView runs; refreshView
     * only posts a refresh.
     */
    public void setGridMode(
        boolean mode)
    {
        gridMode = mode;
        refreshView();
    }

    /**
     * Returns a new list of the top layer's items that isItemInShelf accepts for currentFilter, in
     * layer order; empty when there is no history.
     */
    public List<ProgressItem<T>> filterItems(
        )
    {
        List<ProgressItem<T>> filteredItems = new ArrayList<>();

        if(itemHistory.size() == 0)
        {
            return filteredItems;
        }

        for(ProgressItem<T> s : itemHistory.get(itemHistory.size()-1))
        {
            if(isItemInShelf(s.getItem(), currentFilter))
            {
                filteredItems.add(s);
            }
        }
        return filteredItems;
    }

    /**
     * Applies only while the grid is active, which is index 0 whenever grid mode is on.
     */
    public void setSpanCount(
        int count)
    {
        if(gridMode && layoutIndex == 0)
        {
            gridLayoutManager.setSpanCount(count);
            notifyAdapterChanged();
        }

    }

    public void setListMode(
        boolean mode)
    {
        listMode = mode;
        refreshView();
    }

    public void setShowFilterButton(
        boolean show)
    {
        showFilterButton = show;
        refreshView();
    }

    /**
     * Turning the spinner on always goes through; turning it off happens only when canRefresh()
     * agrees. Both are skipped when there is no live activity.
     */
    public void setRefreshing(
        boolean refreshing)
    {
        if(getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        if(refreshing)
        {
            refreshHelper.setRefreshing(true);
        }
        else
        {
            if(canRefresh())
            {
                refreshHelper.setRefreshing(false);
            }
        }
    }

    public void setShowSortButton(
        boolean show)
    {
        showSortButton = show;
        refreshView();
    }

    /**
     * Opens the manage-collections dialog: Add asks for a new name, Close dismisses, Edit opens or
     * closes the swipe rows, a row click deletes that shelf, and a long press renames it unless it
     * is a built-in collection.
     */
    public void showCollectionMenu(
        )
    {
        ListView list = DialogHelper.showListDialog(
                getActivity(),
                AppConfig
                    .getInstance()
                    .getContext()
                    .getResources()
                    .getString(AppResources.LibStringIds.manage_collections),
                AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.add),
                AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.close),
                AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.edit),
                new DialogHelper.OnListPrimaryListener()
                {
                    @Override
                    public void onClick(
                        Dialog originalDialog)
                    {
                        // ADD passes an empty old name to onShelfAction.
                        showItemDialog(
                            AppConfig
                                .getInstance()
                                .getContext()
                                .getResources()
                                .getString(AppResources.LibStringIds.add_collection),
                            "",
                            ItemAction.ADD);
                    }
                },
                new DialogHelper.OnListSecondaryListener()
                {
                    @Override
                    public void onClick(
                        Dialog dialog)
                    {
                        dialog.dismiss();
                    }
                },
                new DialogHelper.OnListNeutralListener()
                {
                    @Override
                    public void onClick(
                        Dialog originalDialog)
                    {
                        // Open every row for editing, or close all if one is already open
                        selectionAdapter.setMode(com.daimajia.swipe.util.Attributes.Mode.Multiple);
                        for(int i = 0; i < selectionAdapter.getCount(); i++)
                        {
                            if(!selectionAdapter.isOpen(i))
                            {
                                selectionAdapter.openItem(i);
                            }
                            else
                            {
                                selectionAdapter.closeAllItems();
                                break;
                            }
                        }
                    }
                },
                ScreenUtils.isTablet(
                    AppConfig
                        .getInstance()
                        .getContext()));
        // The adapter is built after the dialog call returns; the dialog's listeners read the
        // field only when clicked, by which time it is set.
        selectionAdapter =
            new StringListAdapter(
                getActivity(),
                delegate.getShelfNames())
            {
                // Open rows are closed first so the list is reset before the shelf at this index
                // is deleted.
                @Override
                public void onItemClick(
                    View view,
                    int index)
                {
                    // Close any open rows before deleting
                    for(int i = 0; i < selectionAdapter.getCount(); i++)
                    {
                        if(selectionAdapter.isOpen(i))
                        {
                            selectionAdapter.closeItem(i);
                        }
                    }
                    // The index is checked against the current shelf names, which may have changed
                    // since the row was drawn.
                    if(delegate != null && delegate.getShelfNames().size() > index)
                    {
                        onShelfAction(
                            ItemAction.DELETE,
                            delegate.getShelfNames().get(index),
                            "");
                    }
                    refreshSelectionView();
                }
            };
        // Single mode lets only one row open at a time until Edit switches to Multiple.
        selectionAdapter.setMode(com.daimajia.swipe.util.Attributes.Mode.Single);
        if(list != null)
        {
            list.setAdapter(selectionAdapter);
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(
                    AdapterView<?> parent,
                    View view,
                    int index,
                    long id)
                {
                    // A long press on an open row is consumed and does nothing else.
                    if(selectionAdapter.isOpen(index))
                    {
                        return true;
                    }
                    // Built-in collections cannot be renamed.
                    if(isSystemCollection(delegate.getShelfNames().get(index)))
                    {
                        return false;
                    }
                    showItemDialog(
                        AppConfig
                            .getInstance()
                            .getContext()
                            .getResources()
                            .getString(AppResources.LibStringIds.rename_collection),
                        delegate.getShelfNames().get(index),
                        ItemAction.RENAME);
                    return false;
                }
            });
        }
    }

    /**
     * Shows the delegate's shelf names as a pick list; the listener receives the index into
     * getShelfNames.
     */
    public void showItemChooser(
        String string,
        DialogInterface.OnClickListener listener)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        CharSequence[] items = new CharSequence[delegate.getShelfNames().size()];
        for(int i = 0; i < delegate.getShelfNames().size(); i++)
            items[i] = delegate.getShelfNames().get(i);
        builder.setTitle(string);
        builder.setItems(items, listener);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Puts the subclass's empty view for the current filter into the container; when
     * createEmptyView returns null, the previous content stays. The container is shown in both
     * cases.
     */
    protected void showEmptyView(
        )
    {
        View emptyState = createEmptyView(getCurrentFilter());
        if(emptyState != null)
        {
            emptyContainer.removeAllViews();
            emptyContainer.addView(emptyState);
        }
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * After a configuration change the item menu is closed and, in grid mode, the span count is
     * reloaded from resources, which may differ for the new configuration.
     */
    @Override
    public void onConfigurationChanged(
        Configuration newConfig)
    {
        notifyAdapterChanged();
        super.onConfigurationChanged(newConfig);
        if(configHelper != null)
        {
            configHelper.dismissMenu();
        }
        if(gridMode && layoutIndex == 0)
        {

            gridLayoutManager.setSpanCount(getResources().getInteger(AppResources.IntegerRes.library_span_count));
            gridLayoutManager.setGapStrategy(0);
            // The recycler is hidden while the layout manager is reattached; refreshScrollbar
            // shows it again 800 ms later.
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView.setLayoutManager(gridLayoutManager);

            refreshScrollbar();
        }
    }

    /**
     * Loads the localized ALL_LABEL and COPY_LABEL into their shared static fields.
     */
    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context context = AppConfig.getInstance().getContext();
        ALL_LABEL = context.getResources().getString(AppResources.LibStringIds.all);
        COPY_LABEL
            = context.getResources().getString(AppResources.LibStringIds.copy);
    }

    /**
     * Inflates the library layout, finds its views, sets up the recycler and the bulk-action
     * popup, and applies the current selection mode.
     */
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        // On re-creation the cached view is returned, so views and state from the first inflation
        // are kept.
        if(rootView != null)
        {
            return rootView;
        }

        rootView = inflater.inflate(layoutResId, container, false);
        // The collection header can be hidden through setShowCollectionHeader before the view is
        // created.
        if(!showCollectionHeader)
        {
            View filterBar = rootView.findViewById(AppResources.IdRes.filter_container);
            if(filterBar != null)
            {
                filterBar.setVisibility(View.GONE);
            }
        }
        SwipeRefreshLayout swipeRefresh = rootView.findViewById(AppResources.IdRes.swipe_refresh);
        refreshHelper = new SwipeRefreshHelper(getActivity(), swipeRefresh, swipeListener);

        promoBanner = rootView.findViewById(AppResources.IdRes.promo_banner);
        promoTitle = rootView.findViewById(AppResources.IdRes.promo_title);
        promoSubtitle = rootView.findViewById(AppResources.IdRes.promo_subtitle);

        recyclerView = rootView.findViewById(AppResources.IdRes.recycler_view);
        // Adds the list_bottom_padding dimension below the last item only; with 20 items, position
        // 19 gets it.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(
                Rect outRect,
                View view,
                RecyclerView parent,
                RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                if(parent != null && parent.getAdapter() != null && parent.getAdapter().getItemCount() > 0)
                {
                    int position = parent.getChildAdapterPosition(view);
                    if(position == parent.getAdapter().getItemCount() - 1)
                    {
                        outRect.bottom = (int)getContext().getResources().getDimension(AppResources.DimenRes.list_bottom_padding);
                    }
                }
            }
        });

        toolbar = rootView.findViewById(AppResources.IdRes.toolbar);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        toolbarHeight = params.height;
        // With change animations off, notifyItemChanged redraws a row without the default
        // crossfade.
        if(recyclerView.getItemAnimator() instanceof androidx.recyclerview.widget.SimpleItemAnimator)
        {
            ((androidx.recyclerview.widget.SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        emptyContainer = rootView.findViewById(AppResources.IdRes.empty_container);
        overlayView = rootView.findViewById(AppResources.IdRes.overlay);
        countText = (TextView)rootView.findViewById(AppResources.IdRes.count_text);
        countText.setText("0 " + getString(AppResources.LibStringIds.selected));
        // Needs recyclerView, which was found above.
        setupRecyclerView();
        final ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getBulkActions());
        sortPopup = new ListPopupWindow(getActivity());
        sortPopup.setAdapter(sortAdapter);
        // The width is in pixels.
        sortPopup.setWidth(600);
        sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(
                AdapterView<?> adapterView,
                View view,
                int position,
                long id)
            {
                // A popup choice runs the bulk action of that label on the selected items, and
                // does not go through sortBy.
                onBulkAction(getBulkActions().get(position), selectedItems);
                sortPopup.dismiss();
            }
        });

        // Inflates the toolbar for the current mode; this needs toolbar, rootView and
        // refreshHelper, all set above.
        setSelectionMode(getSelectionMode());
        return rootView;
    }

    /**
     * The first start fetches data and, with a network, syncs the library; initialized then stops
     * this on later starts until a subclass resets it.
     */
    @Override
    public void onStart(
        )
    {
        super.onStart();
        if(!initialized)
        {
            fetchData();
            if(StorageUtil.isNetworkAvailable(AppConfig.getInstance().getContext(), true))
            {
                handleSyncLibrary();
            }
            initialized = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The promo config is fetched each time the view is created; onConfigFetched decides
        // whether the banner shows.
        RemoteConfigManager.Companion.fetch(task -> onConfigFetched(task));
    }

    /**
     * Lists each sort option's key; the chosen index goes to sortBy.
     */
    public void showSortDialog(
        )
    {
        androidx.appcompat.app.AlertDialog.Builder builder =
            new androidx.appcompat.app
                .AlertDialog
                .Builder(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
        CharSequence[] items = new CharSequence[getSortOptions().size()];

        for(int i = 0; i < getSortOptions().size(); i++)
        {
            items[i] = getSortOptions().get(i).getKey();
        }

        builder.setTitle(
                AppConfig
                    .getInstance()
                    .getContext()
                    .getResources()
                    .getString(AppResources.LibStringIds.sort_by));
        builder.setItems(items,
                  new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(
                          DialogInterface dialog,
                          int i)
                      {
                          sortBy(i);
                      }
                  });

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True for the empty name and for the built-in collection names in the current string
     * resources; long-press rename is refused for these.
     */
    public boolean isSystemCollection(
        String name)
    {
        return name.equals(getString(AppResources.LibStringIds.all)) || name.equals(getString(AppResources.LibStringIds.shelf_reading))
        || name.equals(getString(AppResources.LibStringIds.shelf_finished)) || name.equals(getString(AppResources.LibStringIds.shelf_downloaded))
        || name.equals(getString(AppResources.LibStringIds.shelf_purchased)) || name.equals(getString(AppResources.LibStringIds.shelf_free))
        || name.equals(getString(AppResources.LibStringIds.shelf_samples)) || name.equals(getString(AppResources.LibStringIds.shelf_archived))
        || name.equals(getString(AppResources.LibStringIds.shelf_trash)) || name.isEmpty();
    }

    /**
     * Leaves a nested view: drops the top layer, rebuilds the filtered list from the layer below,
     * updates the collection view and restores the saved scroll position. Needs at least one layer
     * in itemHistory.
     */
    public void popItemHistory(
        )
    {
        itemHistory.remove(itemHistory.size() - 1);
        allItems = displayedItems = filterItems();
        sortBy(sortIndex);
        updateCollectionView();
        toggleViewMode();
    }

    /**
     * Reacts only to an age-setting-change event: puts the subclass into its loading state and
     * shows a toast matching the parental-control setting.
     */
    @Override
    public void update(
        Observable observable,
        Object arg)
    {
        if(arg instanceof AnalyticEvent
            && ((AnalyticEvent)arg).getType() == AnalyticEvent.AGE_SETTING_CHANGED)
        {
            setLoadingState(true);
            if(ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext()))
            {
                Toast.makeText(getActivity(), "Under 17", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "Age 17+", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes an item from the list setItems2 reloads while a nested layer is open.
     */
    protected void removeOriginalItem(
        ProgressItem item)
    {
        originalItems.remove(item);
    }

    /**
     * A popup window tied to an anchor view: it places itself above or below the anchor depending
     * on free space, limits the list height to fit, points an arrow at the anchor and picks a grow
     * animation.
     */
    public class AnchoredPopup extends BasePopup
    {
        //Modes select the popup animation style
        protected static final int MODE_ONE = 1;
        protected static final int MODE_TWO = 2;
        protected static final int MODE_THREE = 3;
        protected static final int MODE_FOUR = 4;
        protected static final int MODE_FIVE = 5;

        private Context context;
        private final LayoutInflater inflater;
        private final View contentView;
        private View anchor;
        private int animationMode;
        private ListView listView;
        private Button closeButton;
        private ImageView leftArrow;
        private ImageView rightArrow;
        private TextView titleView;
        private LinearLayout contentLayout;
        private List<AudioBookInfo> items = new ArrayList<>();
        private boolean arrowsVisible = false;
        private boolean showStart = true;
        private boolean adjustHeight = true;

        public AnchoredPopup(
            View anchorView,
            int layoutResId)
        {
            super(anchorView);
            this.anchor = anchorView;
            context = anchorView.getContext();
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(layoutResId, null);
            setContentView(contentView);
            listView = (ListView)contentView.findViewById(AppResources.IdRes.collection_list);

            // The fragment's getRequestCode() picks the animation: 0 gives MODE_ONE, anything else
            // MODE_THREE.
            if(LibraryFragment.this.getRequestCode() == 0)
            {
                animationMode = MODE_ONE;
            }
            else
            {
                animationMode = MODE_THREE;

            }
        }

        /**
         * Sets the popup's animation style from animationMode; onTop means the popup sits above
         * the anchor and grows from its bottom edge. An unknown mode leaves the style unchanged.
         */
        private void setAnimationStyleFor(
            int screenWidth,
            int anchorXCenter,
            boolean onTop)
        {
            switch(animationMode)
            {
                case MODE_ONE:
                    popupWindow.setAnimationStyle(onTop
                        ? AppResources.AnimationStyles.popup_grow_from_bottom_left
                        : AppResources.AnimationStyles.popup_grow_from_top_left);
                    break;
                case MODE_TWO:
                    popupWindow.setAnimationStyle(onTop
                        ? AppResources.AnimationStyles.popup_grow_from_bottom_right
                        : AppResources.AnimationStyles.popup_grow_from_top_right);
                    break;
                case MODE_THREE:
                    popupWindow.setAnimationStyle(onTop
                        ? AppResources.AnimationStyles.popup_grow_from_bottom
                        : AppResources.AnimationStyles.popup_grow_from_top);
                    break;
                case MODE_FOUR:
                    popupWindow.setAnimationStyle(onTop
                        ? AppResources.AnimationStyles.popup_reflect_bottom
                        : AppResources.AnimationStyles.popup_reflect_top);
                    break;
                case MODE_FIVE:
                    // MODE_FIVE splits the screen into quarters: with screenWidth 1080, a
                    // popupLeft of 270 or less grows from the left, 271 to 809 from the centre,
                    // and 810 or more from the right.
                    int popupLeft = anchorXCenter - leftArrow.getMeasuredWidth() / 2;
                    if(popupLeft <= screenWidth / 4)
                    { //anchor view is near the left side
                        popupWindow
                            .setAnimationStyle(onTop
                                ? AppResources.AnimationStyles.popup_grow_from_bottom_left
                                : AppResources.AnimationStyles.popup_grow_from_top_left);
                    }
                    else if((popupLeft > screenWidth / 4) && popupLeft < 3 * (screenWidth / 4))
                    {//anchor view is in the center of the screen
                        popupWindow
                            .setAnimationStyle(onTop
                                ? AppResources.AnimationStyles.popup_grow_from_bottom
                                : AppResources.AnimationStyles.popup_grow_from_top);
                    }
                    else
                    { //anchor view is on the right side of the screen
                        popupWindow
                            .setAnimationStyle(onTop
                                ? AppResources.AnimationStyles.popup_grow_from_bottom_right
                                : AppResources.AnimationStyles.popup_grow_from_top_right);
                    }
                    break;
                default:
                    return;
            }
        }

        /**
         * Sizes the content layout to the larger side of the anchor: with a screen height of 2000,
         * an anchor top of 1200 and height 100 gives (1200 + 100) * 0.7 = 910; an anchor top of
         * 200 gives (2000 - 300) * 0.9 = 1530.
         */
        private void adjustHeight(
            )
        {
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorTop = location[1];
            int anchorHeight = anchor.getHeight();

            int screenHeight = ScreenUtils.dpToPx(context.getResources().getConfiguration().screenHeightDp, context);
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            if(anchorTop > screenHeight / 2)
            {
                params.height = (int)(((anchorTop + anchorHeight)) * 0.7);
            }
            else
            {
                params.height = (int)((screenHeight - (anchorTop + anchorHeight)) * 0.9);
            }
            contentLayout.setLayoutParams(params);
        }

        /**
         * arrow_up makes leftArrow the active view and anything else rightArrow; the active one is
         * shown only if arrowsVisible and is positioned under the anchor, and the other is hidden.
         * Does nothing if either arrow is missing.
         */
        private void updateArrows(
            int activeArrow,
            int leftMargin)
        {

            View activeView = activeArrow == AppResources.IdRes.arrow_up
                ? leftArrow
                : rightArrow;
            View disabledView = activeArrow == AppResources.IdRes.arrow_up
                ? rightArrow
                : leftArrow;

            if(rightArrow != null && leftArrow != null)
            {

                int leftArrowWidth = leftArrow.getMeasuredWidth();
                if(arrowsVisible)
                    activeView.setVisibility(View.VISIBLE);
                else activeView.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams param =
                    (ViewGroup.MarginLayoutParams)activeView.getLayoutParams();
                // Centres the arrow on leftMargin: with leftMargin 150 and an arrow 40 wide, the
                // margin becomes 130.
                param.leftMargin = leftMargin - leftArrowWidth / 2;
                disabledView.setVisibility(View.GONE);
            }
        }

        /**
         * Show popup at anchor view
         */
        public void showAtAnchor(
            )
        {
            if(!adjustHeight)
                adjustHeight();
            prepareWindow();
            final int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

            //position of the popup
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The content is measured at its natural size before placement.
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int popupHeight = contentView.getMeasuredHeight();
            int popupWidth = contentView.getMeasuredWidth();

            //screen size
            int windowWidth = windowManager.getDefaultDisplay().getWidth();
            int windowHeight = windowManager.getDefaultDisplay().getHeight();

            boolean onTop = true;
            int xPos = 0;
            //determine x position of the popup
            if(anchorRect.left + popupWidth > windowWidth)
            {
                // for right align the popupwindow
                int dx = popupWidth - anchor.getWidth();

                xPos = anchorRect.left - dx;
            }
            else if(anchor.getWidth() <= popupWidth)
            {
                xPos = anchorRect.left;
            }
            else
            {
                xPos = anchorRect.centerX() - popupWidth / 2;
            }

            // differentiate space at above or below the anchor view
            int spaceAboveAnchor = anchorRect.top;
            int spaceBelowAnchor = windowHeight - anchorRect.bottom;

            // The popup goes on whichever side of the anchor has more room; ties go below.
            onTop = spaceAboveAnchor > spaceBelowAnchor;
            int desiredHeight, y;
            if(onTop)
            {
                // Too tall above the anchor: y is fixed at 15 and the list is shortened to the
                // space above minus the anchor height. Otherwise y puts the popup's bottom at the
                // anchor's top, for example space 800 and height 300 give y 500.
                if(popupHeight > spaceAboveAnchor)
                {
                    y = 15;
                    desiredHeight = spaceAboveAnchor - anchor.getHeight();
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = desiredHeight;
                }
                else
                {
                    desiredHeight = spaceAboveAnchor - popupHeight;
                    y = desiredHeight;
                }
            }
            else
            {
                // Below the anchor, the list is cut to the space below when the popup is taller.
                y = anchorRect.bottom;
                int space = windowHeight - anchorRect.bottom;
                if(popupHeight > space)
                {
                    desiredHeight = space;
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = desiredHeight;
                }
            }

            // The arrow offset is the anchor's centre relative to the computed xPos.
            updateArrows(onTop ? AppResources.IdRes.arrow_down : AppResources.IdRes.arrow_up, anchorRect.centerX() - xPos);

            setAnimationStyleFor(windowWidth, anchorRect.centerX(), onTop);
            int orientation = LibraryFragment.this.getRequestCode();
            popupWindow.showAtLocation(anchor, orientation, 0, y);
        }

        public View getContentView(
            )
        {
            return contentView;
        }
    }

    /**
     * Base row holder: keeps the row's root view and its thumbnail, found by id; subclasses look
     * up their views in initView and fill them in bind.
     */
    abstract class ItemViewHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        private ImageView thumbnail;

        public ItemViewHolder(
            View itemView)
        {
            super(itemView);
            this.rootView = itemView;
            thumbnail = (ImageView)itemView.findViewById(AppResources.IdRes.thumbnail);
        }

        public abstract void bind(
            int position);

        public abstract void initView(
            View itemView);

        public View getRootView(
            )
        {
            return this.rootView;
        }
    }   //class ItemViewHolder

    /**
     * Feeds rows to the RecyclerView from its own list, which setItems replaces; every row is
     * inflated from the single layoutId that setupRecyclerView sets, so there is one view type.
     */
    class ItemAdapter extends RecyclerView.Adapter<LibraryFragment<T>.ItemViewHolder> implements Filterable
    {
        private List<ProgressItem<T>> items = new ArrayList<>();
        private int layoutId;

        /**
         * One row of the list. bind reads the row's texts, icons and flags from the delegate for the
         * item at the position; BindItemRunnable then puts them on the views and wires the row.
         */
        class ItemViewHolder extends LibraryFragment<T>.ItemViewHolder
        {
            final ItemAdapter adapter;
            private TextView titleView;
            private TextView subtitleView;
            private TextView extraView;
            private TextView detailView;
            private ImageView iconView;
            private CheckBox checkBox;
            private View menuButton;
            private View menuContainer;
            private int position;
            private String titleText;
            private String subtitleText;
            private String extraText;
            private String detailText;
            private int iconResId;
            private int fallbackIconResId;
            private boolean expanded;
            private boolean child;

            ItemViewHolder(
                ItemAdapter adapter,
                View itemView)
            {
                super(itemView);
                this.adapter = adapter;
            }

            @Override
            public void initView(
                View itemView)
            {
                titleView = itemView.findViewById(AppResources.IdRes.title_text);
                subtitleView = itemView.findViewById(AppResources.IdRes.subtitle_text);
                extraView = itemView.findViewById(AppResources.IdRes.author_text);
                detailView = itemView.findViewById(AppResources.IdRes.detail_text);
                iconView = itemView.findViewById(AppResources.IdRes.icon_image);
                checkBox = itemView.findViewById(AppResources.IdRes.CHECK_BOX);
                menuButton = itemView.findViewById(AppResources.IdRes.action_button);
                menuContainer = itemView.findViewById(AppResources.IdRes.action_container);
            }

            @Override
            public void bind(
                int position)
            {
                this.position = position;
                // position indexes the adapter's own list, which may differ from allItems until
                // the next setItems.
                ProgressItem<T> progressItem = adapter.items.get(position);
                T item = progressItem.getItem();
                titleText = progressItem.getName();
                subtitleText = getItemSubtitle(item);
                extraText = getSecondaryText(item);
                detailText = getItemLabel(item);
                // The row's own icon (opening, downloading, playing) shows while its progress does;
                // otherwise the delegate's status icon of the item is the fallback.
                iconResId = progressItem.isShowing() ? progressItem.getIcon() : -1;
                fallbackIconResId = getItemStatusCode(item);
                expanded = isItemLocked(item);
                child = isGroupedItem(item);
                String coverUrl = getItemImageUrl(item);
                Key signature = getCacheSignature(item);
                // The cover is loaded only for a non-empty URL, with a badge transformation built
                // from the item's sample and complete flags.
                if(!TextUtils.isEmpty(coverUrl))
                {
                    DrawableRequestBuilder<String> request = Glide.with(rootView.getContext()).load(coverUrl)
                        .transform(new ItemViewBadgeTransformation(rootView.getContext(), isItemSample(item), isItemComplete(item)))
                        .animate(fadeInListener);
                    // A signature from getCacheSignature becomes part of Glide's cache key, so a
                    // new signature forces a fresh load of the same URL.
                    if(signature != null)
                    {
                        request = request.signature(signature);
                    }
                    request.into(super.thumbnail);
                }
                // BindItemRunnable runs at once on this thread rather than being posted, so the
                // row is complete when bind returns.
                new BindItemRunnable(this).run();
            }

            /**
             * These static accessors let BindItemRunnable read the holder's private fields.
             */
            static int getPosition(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.position;
            }

            static TextView getTitleView(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.titleView;
            }

            static String getTitleText(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.titleText;
            }

            static TextView getSubtitleView(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.subtitleView;
            }

            static String getSubtitleText(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.subtitleText;
            }

            static TextView getExtraView(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.extraView;
            }

            static String getExtraText(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.extraText;
            }

            static TextView getDetailView(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.detailView;
            }

            static String getDetailText(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.detailText;
            }

            static ImageView getIconView(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.iconView;
            }

            static int getIconResId(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.iconResId;
            }

            static int getFallbackIconResId(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.fallbackIconResId;
            }

            static CheckBox getCheckBox(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.checkBox;
            }

            static View getMenuButton(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.menuButton;
            }

            static View getMenuContainer(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.menuContainer;
            }

            static boolean isExpanded(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.expanded;
            }

            static boolean hasChild(
                LibraryFragment.ItemAdapter.ItemViewHolder holder)
            {
                return holder.child;
            }

            /**
             * A checked row is drawn at full strength; an unchecked one is dimmed.
             */
            static void setItemChecked(
                LibraryFragment.ItemAdapter.ItemViewHolder holder,
                boolean checked)
            {
                holder.rootView.setActivated(checked);
                holder.rootView.setAlpha(checked ? 1f : 0.5f);
            }
        }   //class ItemViewHolder

        final LibraryFragment<T> fragment = LibraryFragment.this;

        public ItemAdapter(
            )
        {
        }

        @Override
        public LibraryFragment<T>.ItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType)
        {
            // Every row uses the layout set by setLayoutId, so switching grid and list needs
            // setLayoutId before new rows are created.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(this, view);
            itemViewHolder.initView(view);
            return itemViewHolder;
        }

        @Override
        public void onViewRecycled(
            @NonNull LibraryFragment<T>.ItemViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Cancels any pending cover load so a recycled row does not receive an image meant for
            // its previous item.
            com.bumptech.glide.Glide.clear(holder.thumbnail);
        }

        /**
         * Copies the given list's elements, so later changes to that list do not reach the adapter
         * until the next setItems; the caller still has to notify.
         */
        public void setItems(
            List<ProgressItem<T>> items)
        {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void onAttachedToRecyclerView(
            @NonNull RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
            // Keeps up to twice the span count of spare rows for view type 0; with 3 spans that is
            // 6.
            int height = recyclerView.getContext().getResources().getInteger(AppResources.IntegerRes.library_span_count) * 2;
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, height);
        }

        @Override
        public void onBindViewHolder(
            @NonNull LibraryFragment<T>.ItemViewHolder holder,
            int position)
        {
            holder.bind(position);
        }

        public void setLayoutId(
            int layoutId)
        {
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount(
            )
        {
            return this.items.size();
        }

        @Override
        public Filter getFilter(
            )
        {
            // Returns the fragment's single shared itemFilter.
            return itemFilter;
        }

        static List getItemsOf(
            LibraryFragment.ItemAdapter adapter)
        {
            return adapter.items;
        }
    }   //inner class ItemAdapter

    protected void hideEmptyView(
        )
    {
        emptyContainer.setVisibility(View.GONE);
    }

    protected void setEmptyPlaceholder(
        boolean hasEmptyPlaceholder)
    {
        this.hasEmptyPlaceholder = hasEmptyPlaceholder;
    }

    public void refreshView(
        )
    {
        refreshOnUiThread(false);
    }

    protected void setRefreshEnabled(
        boolean allowRefresh)
    {
        this.allowRefresh = allowRefresh;
    }

    /**
     * After 800 ms the recycler is hidden and shown again, which makes it visible after
     * onConfigurationChanged hid it.
     */
    protected void refreshScrollbar(
        )
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }, 800);
    }

    protected RecyclerView.Adapter getItemAdapter(
        )
    {
        return adapter;
    }

    public void resetDelegate(
        )
    {
        this.delegate = this;
    }

    public void setCollectionName(
        String collectionName)
    {
        this.collectionName = collectionName;
    }

    public void setTranslationContainer(
        ViewGroup container)
    {
        this.translatingView = container;
    }

    public String getCurrentFilter(
        )
    {
        return currentFilter;
    }

    public List<ProgressItem<T>> getFilteredItems(
        )
    {
        return allItems;
    }

    public int getSortIndex(
        )
    {
        return sortIndex;
    }

    public void setShowCollectionHeader(
        boolean showCollectionHeader)
    {
        this.showCollectionHeader = showCollectionHeader;
    }

    protected ViewGroup getFilterContainer(
        )
    {
        return (ViewGroup)rootView.findViewById(AppResources.IdRes.filter_container);
    }

    public void setShowCollectionButton(
        boolean showCollectionButton)
    {
        this.showCollectionButton = showCollectionButton;
    }

    public SelectionMode getSelectionMode(
        )
    {
        return selectionMode;
    }

    public void setDelegate(
        SelectDelegate<T> delegate)
    {
        this.delegate = delegate;
    }

    public View getRootView(
        )
    {
        return rootView;
    }

    public SelectDelegate<T> getDelegate(
        )
    {
        return delegate;
    }

    /**
     * Returns the number of history layers, not the number of items.
     */
    public int getItemCount(
        )
    {
        return itemHistory.size();
    }

    public boolean isShowItems(
        )
    {
        return canShowItems;
    }

    public boolean isShowSearchButton(
        )
    {
        return showSearchButton;
    }

    public void setShowItems(
        boolean showItems)
    {
        this.canShowItems = showItems;
    }

    public void setShowSearchButton(
        boolean showSearchButton)
    {
        this.showSearchButton = showSearchButton;
    }

    protected boolean hasEmptyPlaceholder(
        )
    {
        return hasEmptyPlaceholder;
    }

    @Override
    public void onStop(
        )
    {
        super.onStop();
    }

    protected boolean isRefreshEnabled(
        )
    {
        return allowRefresh;
    }

    public boolean isGridMode(
        )
    {
        return gridMode;
    }

    public boolean isListMode(
        )
    {
        return listMode;
    }

    /**
     * Lets setRefreshing hide the spinner; a subclass returning false keeps it showing.
     */
    public boolean canRefresh(
        )
    {
        return true;
    }

    public boolean isShowCollectionButton(
        )
    {
        return showCollectionButton;
    }

    public boolean isShowFilterButton(
        )
    {
        return showFilterButton;
    }

    public boolean isShowSortButton(
        )
    {
        return showSortButton;
    }

    /**
     * Lets the list's view helpers of this package (ViewRefresher, the row holder's listeners) read
     * and set the fragment's state.
     */
    static <T> List<ProgressItem<T>> getSelectedItemsOf(
        LibraryFragment<T> fragment)
    {
        return fragment.selectedItems;
    }

    static <T> TextView getCountTextOf(
        LibraryFragment<T> fragment)
    {
        return fragment.countText;
    }

    static <T> TextView getCollectionTextOf(
        LibraryFragment<T> fragment)
    {
        return fragment.collectionText;
    }

    static <T> ImageView getSelectIconOf(
        LibraryFragment<T> fragment)
    {
        return fragment.selectIcon;
    }

    static <T> ImageView getViewToggleIconOf(
        LibraryFragment<T> fragment)
    {
        return fragment.viewToggleIcon;
    }

    static <T> RelativeLayout getSortLayoutOf(
        LibraryFragment<T> fragment)
    {
        return fragment.sortLayout;
    }

    static <T> ImageView getSortIconOf(
        LibraryFragment<T> fragment)
    {
        return fragment.sortIcon;
    }

    static <T> ImageView getFilterIconOf(
        LibraryFragment<T> fragment)
    {
        return fragment.filterIcon;
    }

    static <T> List<T> getOriginalItemsOf(
        LibraryFragment<T> fragment)
    {
        return fragment.originalItems;
    }

    static <T> View.OnClickListener getSelectAllListenerOf(
        LibraryFragment<T> fragment)
    {
        return fragment.selectAllListener;
    }

    static <T> TextView getSortLabelOf(
        LibraryFragment<T> fragment)
    {
        return fragment.sortLabel;
    }

    static <T> LinearLayout getMultiSelectBarOf(
        LibraryFragment<T> fragment)
    {
        return fragment.multiSelectBar;
    }

    static <T> List<Integer> getLayoutTitleIdsOf(
        LibraryFragment<T> fragment)
    {
        return fragment.layoutTitleIds;
    }

    static <T> int getLayoutIndexOf(
        LibraryFragment<T> fragment)
    {
        return fragment.layoutIndex;
    }

    static <T> String getCollectionNameOf(
        LibraryFragment<T> fragment)
    {
        return fragment.collectionName;
    }

    static <T> DebouncedClickListener getClickListenerOf(
        LibraryFragment<T> fragment)
    {
        return fragment.clickListener;
    }

    static <T> LibraryFragment<T>.ItemAdapter getAdapterOf(
        LibraryFragment<T> fragment)
    {
        return fragment.adapter;
    }

    static <T> CharSequence getSearchTextOf(
        LibraryFragment<T> fragment)
    {
        return fragment.searchText;
    }

    static <T> EditText getSearchInputOf(
        LibraryFragment<T> fragment)
    {
        return fragment.searchInput;
    }

    static <T> LibraryItemMenu getConfigHelperOf(
        LibraryFragment<T> fragment)
    {
        return fragment.configHelper;
    }

    /**
     * Replaces the list reference itself, so later removeOriginalItem calls act on the caller's
     * list.
     */
    static <T> void setOriginalItemsOf(
        LibraryFragment<T> fragment,
        List<T> value)
    {
        fragment.originalItems = value;
    }

    static <T> void setSortIndexOf(
        LibraryFragment<T> fragment,
        int value)
    {
        fragment.sortIndex = value;
    }

    static <T> void setSearchTextOf(
        LibraryFragment<T> fragment,
        CharSequence value)
    {
        fragment.searchText = value;
    }

    static <T> void setLayoutIndexOf(
        LibraryFragment<T> fragment,
        int value)
    {
        fragment.layoutIndex = value;
    }

    static <T> void setCurrentFilterOf(
        LibraryFragment<T> fragment,
        String value)
    {
        fragment.currentFilter = value;
    }

    static <T> void setConfigHelperOf(
        LibraryFragment<T> fragment,
        LibraryItemMenu value)
    {
        fragment.configHelper = value;
    }

    static <T> void loadItemsOf(
        LibraryFragment<T> fragment,
        List<T> items,
        SortOption<ProgressItem<T>> sortOption)
    {
        fragment.loadItems(items, sortOption);
    }

    static <T> void setupRecyclerViewOf(
        LibraryFragment<T> fragment)
    {
        fragment.setupRecyclerView();
    }

    static <T> void pushViewModeOf(
        LibraryFragment<T> fragment,
        int positionInList)
    {
        fragment.addViewModeHistory(positionInList);
    }

    static <T> String getIndexLetterOf(
        LibraryFragment<T> fragment,
        String itemName)
    {
        return fragment.getIndexLetter(itemName);
    }

    /**
     * True when the current user session reports a registered user.
     */
    public boolean isLoggedIn(
        )
    {
        return UserSession2.getInstance().getSession().isRegistered();
    }
}   //class LibraryFragment
