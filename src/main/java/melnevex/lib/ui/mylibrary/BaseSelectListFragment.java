/*
 * Abstract fragment that shows wrapped items (ProgressItem) in a RecyclerView, switching between a
 * grid and a list layout, with separate toolbars for single, multiple and restore selection. Items
 * enter through setItems2 and appendPage, which push a page onto pageStack. The top page is
 * narrowed by isItemInShelf against sortText into items, and SortTask then sorts it asynchronously
 * with the chosen sort option; the adapter reads items directly on every call. popItemHistory
 * drops the top page and restores the earlier sort index and the scroll position saved by
 * computeScrollPosition. onCreateView must run before the selection, sort and filter methods,
 * because they use the views it finds.
 */
package melnevex.lib.ui.mylibrary;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AppResources;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.ui.custom.BasePopup;
import melnevex.lib.v3.utils.ApplicationSettings;
import config.AppConfig;
import app.feed.model.AudioBookInfo;
import model.ProgressItem;

/**
 * Subclasses supply sort options, section titles, item labels and data loading. The fragment is
 * its own default SelectDelegate, and setDelegate can send header, filter-option and label lookups
 * to another object until resetDelegate restores this.
 */
public abstract class BaseSelectListFragment<T> extends LibraryFragment<T> implements SelectDelegate<T> {
	/**
	 * These labels are static, so they are shared by every instance; onCreate overwrites the
	 * English defaults with localized strings, which changes them for all instances at once.
	 */
	protected static String allOption = "All";
	protected static String noneOption = "NONE";
	protected static String dateOption = "Date";
	protected static String addedOption = "Added";
	protected static String recentOption = "Recent";
	protected static String titleOption = "Title";
	protected View rootView2;
	protected View emptyView;
	private TextView countText2;
	private ObservableRecyclerView recyclerView2;
	private boolean gridEnabled;
	private boolean listEnabled;
	private boolean showCollectionButton;
	private boolean showFilterButton;
	private boolean showSortButton;
	private boolean canShowItems;
	private boolean showSearchButton;
	private ItemAdapter adapter2;
	private GridLayoutManager gridManager;
	private LinearLayoutManager linearManager;
	private ListPopupWindow filterPopup;
	/**
	 * Holds the current shelf filter rather than a sort key: filterItems passes it to
	 * isItemInShelf, and both setCurrentFilter and setSearchQuery overwrite it.
	 */
	private String sortText;
	private boolean loadingFlag;
	/**
	 * Source list for the adapter's text filter. It is set to the same list as items whenever the
	 * top page is refiltered, so a later text query searches the whole shelf and not just the last
	 * query's result.
	 */
	private List<ProgressItem<T>> currentItems;
	private LinearLayout multiBar;
	private AnchoredPopup popup2;
	private TextView sortLabel2;
	private ViewGroup animatedContainer;
	/**
	 * Sort index in effect before the last sortBy change; popItemHistory sorts back to it.
	 */
	private int previousIndex;
	private ImageView backIcon;
	private ImageView searchIcon;
	private ImageView closeIcon;
	private EditText searchField;
	private boolean multiSelect;
	private boolean editEnabled;
	private boolean sortable;
	private Context context;
	private RelativeLayout headerLayout;
	private TextView indexLabel;
	private ViewGroup headerContainer2;
	private Toolbar toolbar2;
	protected SwipeRefreshLayout swipeLayout;
	protected SwipeRefreshLayout.OnRefreshListener refreshListener;
	protected boolean refreshPending = false;
	protected View firstButton;
	protected View multiActionButton;
	protected View toggleButton;
	protected View filterButton;
	SelectListSearchWatcher searchWatcher;
	private ImageView selectIcon2;
	/**
	 * Receives header, filter-option and label lookups; starts as this fragment.
	 */
	private SelectDelegate<T> listener = this;
	private int layoutRes = AppResources.Layout.fragment_select_list;
	/**
	 * layoutManagers2, layoutTypes and typeResIds are parallel lists built by setupRecyclerView,
	 * with the grid entry first when present and the list entry after it; currentTab indexes all
	 * three.
	 */
	private List<RecyclerView.LayoutManager> layoutManagers2 = new ArrayList<>();
	private List<Integer> layoutTypes = new ArrayList<>();
	private int currentTab = 0;
	private List<Integer> typeResIds = new ArrayList<>();
	private String restoreFilter = null;
	/**
	 * Rows the adapter shows. filterItems fills it from the top page, then the sort callback and
	 * the adapter's text filter each replace it with a new list.
	 */
	private List<ProgressItem<T>> items = new ArrayList<>();
	/**
	 * Stack of pages; the last entry is the page on screen. setItems2 resets it to one page, or to
	 * two when a deeper page was open.
	 */
	private List<List<ProgressItem<T>>> pageStack = new ArrayList<>();
	private LibraryFragment.SelectionMode selectionMode2 = LibraryFragment.SelectionMode.SINGLE;
	private SortTask<T> pageLoader = new SortTask<>();
	/**
	 * Index into getSortOptions of the sort currently applied.
	 */
	private int currentIndex = 0;
	private CharSequence searchQuery = "";
	private List<T> allItems2 = new ArrayList<>();
	/**
	 * Stack of first-visible positions; computeScrollPosition pushes and toggleViewMode pops.
	 */
	private ArrayList<Integer> scrollPositions = new ArrayList<>();
	/**
	 * Selects every shown row unless the selection size already equals the row count, in which
	 * case it clears the selection; only the counts are compared.
	 */
	private View.OnClickListener selectAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (selectedItems2.size() != items.size()) {
				selectAll();
			} else {
				deselectAll();
			}
		}
	};
	/**
	 * Shows the anchored popup and makes emptyView visible behind it.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			popup2.showAtAnchor();
			emptyView.setVisibility(View.VISIBLE);
		}
	};
	private List<ProgressItem<T>> selectedItems2 = new ArrayList<>();

	/**
	 * Defaults: both layouts, every button and sorting enabled, and no shelf filter (noneOption).
	 * The context comes from the application config.
	 */
	protected BaseSelectListFragment() {
		this.sortText = noneOption;
		this.gridEnabled = true;
		this.listEnabled = true;
		this.showCollectionButton = true;
		this.showFilterButton = true;
		this.showSortButton = true;
		this.canShowItems = true;
		this.showSearchButton = true;
		this.loadingFlag = false;
		this.sortable = true;
		this.context = AppConfig.getInstance().getContext();
		if (this.context == null) {
			this.context = AppConfig.getInstance().getContext();
		}
	}

	/**
	 * Same defaults as the no-argument constructor, but uses the given activity as the context
	 * when it is usable.
	 */
	public BaseSelectListFragment(Activity activity) {
		this.sortText = noneOption;
		this.gridEnabled = true;
		this.listEnabled = true;
		this.showCollectionButton = true;
		this.showFilterButton = true;
		this.showSortButton = true;
		this.canShowItems = true;
		this.showSearchButton = true;
		this.loadingFlag = false;
		this.sortable = true;
		this.context = activity;
		// A finishing or null activity falls back to the app context, so context holds a
		// finishing activity only if none is passed.
		if (activity == null || activity.isFinishing()) {
			this.context = AppConfig.getInstance().getContext();
		}
	}

	/**
	 * Saves the first visible row of the layout now in use, so a later toggleViewMode can scroll
	 * back to it. With the grid enabled, tab 0 is the grid and tab 1 is the list.
	 */
	private void computeScrollPosition() {
		int scrollPosition = 0;

		if (this.gridEnabled) {
			if (this.currentTab == 0)
				scrollPosition = this.gridManager.findFirstVisibleItemPosition();
			else
				scrollPosition = this.linearManager.findFirstVisibleItemPosition();
		} else if (this.listEnabled) {
			scrollPosition = this.gridManager.findFirstVisibleItemPosition();
		}

		addViewModeHistory(scrollPosition);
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
	 * Pops the most recent saved position and scrolls the current layout manager to it. It does
	 * nothing when no position is saved. The whole adapter is notified 250 ms later.
	 */
	private void toggleViewMode() {
		int scrollSize = scrollPositions.size();
		if (scrollSize == 0) {
			return;
		}
		if (this.gridEnabled) {
			if (this.currentTab == 0)
				this.gridManager.scrollToPosition(scrollPositions.get(scrollSize - 1));
			else
				this.linearManager.scrollToPosition(scrollPositions.get(scrollSize - 1));
		} else {
			if (this.listEnabled) {
				this.linearManager.scrollToPosition(scrollPositions.get(scrollSize - 1));
			}
		}
		// Removing the used entry makes positions come back in last-in, first-out order, one for
		// each pop.
		scrollPositions.remove(scrollSize - 1);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter2.notifyDataSetChanged();
			}
		}, 250);
	}

	/**
	 * Creates both layout managers and the three parallel lists, then attaches a new adapter and
	 * the manager for currentTab. The grid is included whenever it is enabled or the list is
	 * disabled, so every list holds at least one entry and the modulo below never divides by zero.
	 */
	private void setupRecyclerView() {
		gridManager = new GridLayoutManager(getActivity(), getResources()
				.getInteger(AppResources.IntegerRes.grid_span_count));
		gridManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Header rows span the whole row and items take one cell; for example,
						// with a span count of 3 a header takes 3 cells and each item takes 1.
						switch (adapter2.getItemViewType(position)) {
						case ItemAdapter.TYPE_HEADER:
							return getResources().getInteger(
									AppResources.IntegerRes.grid_span_count);
						case ItemAdapter.TYPE_ITEM:
							return 1;
						default:
							return -1;
						}
					}
				});
		linearManager = new LinearLayoutManager(getActivity());

		typeResIds.clear();
		if (this.gridEnabled || !this.listEnabled) {
			typeResIds.add(AppResources.DrawableRes.ic_grid);
		}
		if (this.listEnabled) {
			typeResIds.add(AppResources.DrawableRes.ic_list);
		}
		layoutManagers2.clear();
		if (this.gridEnabled || !this.listEnabled) {
			layoutManagers2.add(gridManager);
		}
		if (this.listEnabled) {
			layoutManagers2.add(linearManager);
		}
		layoutTypes.clear();
		if (this.gridEnabled || !this.listEnabled) {
			layoutTypes.add(AppResources.Layout.item_grid);
		}
		if (this.listEnabled) {
			layoutTypes.add(AppResources.Layout.item_list);
		}
		// Brings currentTab back into range after a layout is removed; for example, tab 1 with
		// only the grid enabled becomes 0.
		currentTab = currentTab % layoutManagers2.size();
		// The adapter constructor also resets currentItems to the current rows.
		adapter2 = new ItemAdapter(layoutTypes.get(currentTab));
		recyclerView2.setLayoutManager(layoutManagers2
				.get(this.currentTab));
		recyclerView2.setAdapter(adapter2);
		onBindRecyclerView(recyclerView2, null);
	}

	// Slides the translation container back to its resting position.
	private void resetContainerTranslation() {
		ViewGroup container = animatedContainer;
		// No-op until setTranslationContainer has supplied a container.
		if (container == null) {
			return;
		}
		// Animates from whatever offset the container has now down to 0 over 100 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY",
				container.getTranslationY(), 0.0F);
		animator.setDuration(100L);
		animator.start();
	}

	/**
	 * Inflates and wires the layout only on the first call; later calls return the cached
	 * rootView2, so the views and the adapter are kept. The order matters: setupRecyclerView needs
	 * recyclerView2, and setSelectionMode at the end needs toolbar2, swipeLayout and the adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView2 == null) {
			rootView2 = inflater.inflate(layoutRes, container, false);
			swipeLayout = ((SwipeRefreshLayout) rootView2
					.findViewById(AppResources.IdRes.swipe_refresh));
			swipeLayout
					.setColorSchemeResources(android.R.color.holo_red_light);
			recyclerView2 = ((ObservableRecyclerView) rootView2
					.findViewById(AppResources.IdRes.recycler_view));
			toolbar2 = ((Toolbar) rootView2
					.findViewById(AppResources.IdRes.toolbar));
			// Turning off change animations makes notifyItemChanged rebind a row in place instead
			// of cross-fading it.
			if (recyclerView2.getItemAnimator() instanceof SimpleItemAnimator) {
				((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);
			}

			headerContainer2 = ((ViewGroup) rootView2.findViewById(AppResources.IdRes.header_container));

			emptyView = rootView2.findViewById(AppResources.IdRes.empty_view);
			countText2 = ((TextView) rootView2.findViewById(AppResources.IdRes.selected_count));
			countText2.setText("0 "
					+ getString(AppResources.LibStringIds.items_selected));
			setupRecyclerView();

			ArrayAdapter<String> listAdapter = new ArrayAdapter(getActivity(),
					android.R.layout.simple_list_item_1, getBulkActions());

			filterPopup = new ListPopupWindow(getActivity());
			filterPopup.setAdapter(listAdapter);
			// The bulk-action list popup is 600 pixels wide.
			filterPopup.setWidth(600);
			filterPopup
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Looks the label up again by position, so getBulkActions must
							// return the same order it gave the adapter above.
							onBulkAction((String) getBulkActions().get(position),
									selectedItems2);
							filterPopup.dismiss();
						}
					});

			// Builds the toolbar for the current mode, which is SINGLE for a new fragment.
			setSelectionMode(getSelectionMode());
		}

		return rootView2;
	}

	@Override
	public void update(Observable observable, Object data) {
		if ((data instanceof AnalyticEvent)
				&& (((AnalyticEvent) data).getType() == AnalyticEvent.AGE_GATE)) {
			setLoadingState(true);
			if (ApplicationSettings.isParentalControlEnabled(AppConfig
					.getInstance().getContext())) {
				Toast.makeText(getActivity(), "Under 17", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "Age 17+", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ((this.gridEnabled) && (this.currentTab == 0)) {
			this.gridManager.setSpanCount(getResources().getInteger(AppResources.IntegerRes.grid_span_count));
			this.recyclerView2.setVisibility(View.INVISIBLE);
			this.recyclerView2.setLayoutManager(this.gridManager);
			refreshScrollbar();
		}
	}

	@Override
	public void showSortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		CharSequence[] s = new CharSequence[getSortOptions().size()];
		for (int i = 0; i < getSortOptions().size(); i++)
			s[i] = getSortOptions().get(i).getKey();

		builder.setTitle(
			        AppConfig.getInstance().getContext().getResources()
			                .getString(AppResources.LibStringIds.sort_by))
			.setItems(s, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sortBy(which);
				}
			});

		AlertDialog a = builder.create();
		a.show();
	}

	/**
	 * Ignores a request for the index already in use. Otherwise it remembers the old index for
	 * popItemHistory, tells the subclass, starts an asynchronous sort of items, and shows the
	 * first character of the option key in indexLabel, so each key must be non-empty.
	 */
	private void sortBy(int i) {
		if (getSortIndex() == i) {
			return;
		}

		previousIndex = currentIndex;
		currentIndex = i;
		onSortSelected(getSortOptions().get(currentIndex));
		loadCategoryPage();
		indexLabel.setText(getSortOptions().get(currentIndex).getKey().substring(0, 1));
		// Rebinds right away with the rows as they are; the sort callback rebinds again once the
		// sorted list arrives.
		adapter2.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = AppConfig.getInstance().getContext();
		allOption = context.getResources().getString(
				AppResources.LibStringIds.all);
		dateOption = context.getResources().getString(
				AppResources.LibStringIds.date);
		addedOption = context.getResources().getString(
				AppResources.LibStringIds.added);
		recentOption = context.getResources().getString(
				AppResources.LibStringIds.recent);
		titleOption = context.getResources().getString(
				AppResources.LibStringIds.title);
	}

	@Override
	public String getCurrentFilter() {
		return sortText;
	}

	@Override
	public void setCurrentFilter(String filter) {
		sortText = filter;
		sortLabel2.setText(filter);
		updateCollectionView();
	}

	@Override
	public List<ProgressItem<T>> getFilteredItems() {
		return items;
	}

	@Override
	public int getSortIndex() {
		return currentIndex;
	}

	@Override
	public SelectDelegate<T> getDelegate() {
		return listener;
	}

	/**
	 * Clicks the visible primary button for the current mode and reports whether it did; in
	 * RESTORE mode it always returns false.
	 */
	public boolean clickActiveButton() {

		if ((selectionMode2 == SelectionMode.MULTIPLE)
				&& (multiActionButton.isShown())) {

			multiActionButton.performClick();
			return true;

		} else if ((SelectionMode.SINGLE == selectionMode2)
				&& (firstButton.isShown())) {
			firstButton.performClick();
			return true;

		} else {
			return false;
		}

	}

	@Override
	public LibraryFragment.SelectionMode toggleSelectionMode() {
		if (this.selectionMode2 == SelectionMode.SINGLE) {
			this.setSelectionMode(SelectionMode.MULTIPLE);
		} else if (this.selectionMode2 == SelectionMode.RESTORE) {
			this.setSelectionMode(SelectionMode.RESTORE);
		} else {
			this.setSelectionMode(SelectionMode.SINGLE);
		}
		return this.selectionMode2;
	}

	@Override
	public abstract List<SortOption<ProgressItem<T>>> getSortOptions();

	@Override
	public void setSelectionMode(SelectionMode selectionMode) {
		selectionMode2 = selectionMode;
		selectedItems2.clear();
		View view;
		LayoutInflater inflater;
		if (selectionMode2 == SelectionMode.MULTIPLE) {
			toolbar2.removeAllViews();
			swipeLayout.setEnabled(false);
			inflater = LayoutInflater.from(getActivity());
			view = inflater.inflate(AppResources.Layout.toolbar_multiple_select, null);
			toolbar2.addView(view);
			multiBar = ((LinearLayout) rootView2.findViewById(AppResources.IdRes.multi_select_bar));
			multiActionButton = rootView2.findViewById(AppResources.IdRes.multi_action_button);
			selectIcon2 = ((ImageView) rootView2.findViewById(AppResources.IdRes.select_icon));
		} else if (selectionMode2 == SelectionMode.RESTORE) {
			toolbar2.removeAllViews();
			swipeLayout.setEnabled(false);
			inflater = LayoutInflater.from(getActivity());
			view = inflater.inflate(AppResources.Layout.toolbar_restore, null);
			toolbar2.addView(view);

			selectIcon2 = ((ImageView) rootView2.findViewById(AppResources.IdRes.select_icon));

			filterButton = rootView2.findViewById(AppResources.IdRes.filter_button);
			popup2 = null;
			sortLabel2 = ((TextView) rootView2.findViewById(AppResources.IdRes.sort_label));
			searchIcon = ((ImageView) rootView2.findViewById(AppResources.IdRes.search_icon));
			closeIcon = ((ImageView) rootView2.findViewById(AppResources.IdRes.close_icon));
			searchField = ((EditText) rootView2.findViewById(AppResources.IdRes.search_field));

		} else {
			toolbar2.removeAllViews();
			inflater = LayoutInflater.from(getActivity());
			view = inflater.inflate(AppResources.Layout.toolbar_single_select, null);
			toolbar2.addView(view);
			firstButton = rootView2.findViewById(AppResources.IdRes.first_button);
			toggleButton = rootView2.findViewById(AppResources.IdRes.toggle_button);
			filterButton = rootView2.findViewById(AppResources.IdRes.filter_button);
			popup2 = null;
			backIcon = ((ImageView) rootView2.findViewById(AppResources.IdRes.back_icon));
			headerLayout = ((RelativeLayout) rootView2
					.findViewById(AppResources.IdRes.header_layout));
			indexLabel = ((TextView) rootView2.findViewById(AppResources.IdRes.index_label));
			sortLabel2 = ((TextView) rootView2.findViewById(AppResources.IdRes.sort_label));
			swipeLayout.setEnabled(true);
			// The filter button appears only when the delegate reports filter options.
			if (listener.hasFilterOptions()) {
				filterButton.setVisibility(View.VISIBLE);
			} else {
				filterButton.setVisibility(View.GONE);
			}

			if (showCollectionButton) {
				toggleButton.setVisibility(View.VISIBLE);
			} else {
				toggleButton.setVisibility(View.GONE);
			}

			// The first button appears only when a deeper page sits above the root page.
			if (pageStack.size() > 1) {
				firstButton.setVisibility(View.VISIBLE);
			} else {
				firstButton.setVisibility(View.GONE);
			}

		}
		try {
			for (ProgressItem<T> progressItem : items) {
				progressItem.setHeader(listener.getHeaderOf(progressItem
						.getItem()));
			}
			adapter2.notifyDataSetChanged();
		} catch (Exception e) {
			// Header refresh is best effort; the view is refreshed below anyway.
		}

		refreshView();
	}

	@Override
	public void selectAll() {
		selectedItems2.clear();
		for (ProgressItem<T> progressItem : items) {
			if (!selectedItems2.contains(progressItem)) {
				selectedItems2.add(progressItem);
			}
		}
		adapter2.notifyDataSetChanged();
	}

	@Override
	public void deselectAll() {
		selectedItems2.clear();
		adapter2.notifyDataSetChanged();
	}

	public void setMultiSelectEnabled(boolean b) {
		multiSelect = b;
	}

	public void setEditEnabled(boolean b) {
		editEnabled = b;
	}

	@Override
	public void setItems2(List<T> items) {
		int stackSize = pageStack.size();
		boolean restoreRoot;
		if (2 > stackSize) {
			restoreRoot = false;
		} else {
			restoreRoot = true;
		}

		if (restoreRoot) {
			this.allItems2.clear();
			for (ProgressItem<T> progressItem : pageStack.get(stackSize - 1)) {
				this.allItems2.add(progressItem.getItem());
			}
		}

		pageStack.clear();
		selectedItems2.clear();

		appendPage(items);
		if (restoreRoot) {
			appendPage(this.allItems2);
		}
	}

	@Override
	public void setSearchQuery(String query) {
		sortText = query;
		refreshView();
	}

	/**
	 * Copies the input list before wrapping it, so later changes to the caller's list leave the
	 * page unchanged. Each ProgressItem gets its header from the delegate. The new page becomes
	 * the top, filterItems narrows it into items, an asynchronous sort starts, and a refresh is
	 * posted.
	 */
	private void appendPage(List<T> items) {
		List<T> pageItems = new ArrayList<>(items);
		List<ProgressItem<T>> page = new ArrayList<ProgressItem<T>>();
		for (T item : pageItems) {
			page.add(new ProgressItem<T>(item));
			page.get(page.size() - 1).setHeader(
					listener.getHeaderOf(item));
		}
		pageStack.add(page);
		currentItems = this.items = filterItems();
		loadCategoryPage();
		refreshOnUiThread(true);
	}

	@Override
	public void popItemHistory() {
		pageStack.remove((pageStack.size() - 1));
		currentItems = this.items = filterItems();
		sortBy(previousIndex);
		refreshOnUiThread(true);
		toggleViewMode();
	}

	@Override
	public void refreshItem(int index) {
		adapter2.notifyItemChanged(index);
	}

	/**
	 * Adapter over the fragment's items field, which it reads on every call, so replacing items
	 * and notifying is enough to redisplay. Rows whose getSectionTitle is non-null become
	 * full-width headers; all others use layoutId, the grid or list row layout picked by
	 * currentTab.
	 */
	class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
			implements Filterable {

		public static final int TYPE_HEADER = 0;
		public static final int TYPE_ITEM = 1;
		private int layoutId;
		final BaseSelectListFragment<T> fragment = BaseSelectListFragment.this;

		public ItemAdapter(int layoutId) {
			this.layoutId = layoutId;
			// A new adapter restarts text filtering from the rows in place now.
			currentItems = items;
		}

		@Override
		public Filter getFilter() {
			// Matches getItemTitle against the query as a case-insensitive substring over
			// currentItems, not over the already filtered items, so a wider query brings rows
			// back; for example, "ab" matches the title "The Abbey". Filtering runs on a worker
			// thread, and publishResults runs on the UI thread.
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					FilterResults results = new FilterResults();
					List<ProgressItem<T>> list = new ArrayList<ProgressItem<T>>();

					if (items == null) {
						currentItems = items;
					}
					if (charSequence != null) {
						if ((currentItems != null) && (currentItems.size() > 0)) {
							for (ProgressItem<T> progressItem : currentItems) {
								if (getItemTitle(progressItem.getItem())
										.toLowerCase()
										.contains(charSequence.toString().toLowerCase())) {
									list.add(progressItem);
								}
							}
						}
						results.values = list;
					}

					return results;
				}

				@Override
				protected void publishResults(CharSequence charSequence, FilterResults results) {
					// The matches replace items until the next refilter or sort replaces it again.
					items = (List<ProgressItem<T>>) results.values;
					ItemAdapter.this.notifyDataSetChanged();

				}
			};
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * A non-null section title makes the row a header; the grid's span lookup gives such a row
		 * the full span count.
		 */
		@Override
		public int getItemViewType(int position) {

			if(getSectionTitle(items.get(position).getItem()) != null){
				return TYPE_HEADER;
			}else{
				return TYPE_ITEM;
			}

		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof ItemHolder) {
				((ItemHolder) holder).bind(position);
			} else if (holder instanceof HeaderHolder) {
				((HeaderHolder) holder).headerText.setText(getSectionTitle(items.get(position).getItem()));
				((HeaderHolder) holder).headerText.setTextSize(20f);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
				int viewType) {
			if (viewType == TYPE_ITEM) {
				final View view = LayoutInflater.from(parent.getContext())
						.inflate(layoutId, parent, false);
				// initView runs once right after the holder is created, before it is first bound.
				ItemHolder holder = new EpisodeItemHolder(this, view);
				holder.initView(view);
				return holder;
			}else if(viewType == TYPE_HEADER) {
				final TextView headerText = new TextView(getActivity());
				headerText.setTypeface(headerText.getTypeface(), Typeface.BOLD);
				int padding = (int)getResources().getDimension(res.ImageOptions.DimenRes.header_padding);
				headerText.setPadding(padding, padding, padding, padding);
				return new HeaderHolder(headerText);
			}
			return null;
		}
	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {

		private TextView headerText;

		public HeaderHolder(TextView headerText) {
			super(headerText);
			this.headerText = headerText;
		}

	}

	/**
	 * Base for item row holders: initView is called once after creation to find child views, and
	 * bind is called for each position shown.
	 */
	abstract static class ItemHolder extends RecyclerView.ViewHolder {

		private View itemView;

		public ItemHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}

		public abstract void bind(int position);

		public View getItemView() {
			return itemView;
		}

		public abstract void initView(View v);

	}

	public void setSortable(boolean b) {
		sortable = b;
	}

	private void addViewModeHistory(int scrollPosition) {
		scrollPositions.add(scrollPosition);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			if ((getActivity() != null) && (!getActivity().isFinishing())) {
			}
		} else if ((getActivity() != null) && (!getActivity().isFinishing())) {
		}
	}

	@Override
	public void refreshView() {
		refreshOnUiThread(false);
	}

	@Override
	public void clearSelectedItems() {
		if (selectedItems2 != null) {
			selectedItems2.clear();
			if (countText2 != null) {
				countText2.setText(selectedItems2.size() + " "
						+ getString(AppResources.LibStringIds.items_selected));
			}
			notifyAdapterChanged();
			adapter2.getFilter().filter(searchQuery);
		}
	}

	@Override
	public void resetDelegate() {
		listener = this;
	}

	@Override
	public void setDelegate(
			SelectDelegate<T> delegate) {
		listener = delegate;
	}

	@Override
	public void notifyAdapterChanged() {
		adapter2.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return pageStack.size();
	}

	@Override
	public View getRootView() {
		return rootView2;
	}

	/**
	 * Sorts items by the selected option through SortTask. The callback replaces items with the
	 * sorted list and posts an adapter notify to the UI thread; onSortError leaves items as they
	 * were.
	 */
	private void loadCategoryPage() {
		pageLoader.sort(items, getSortOptions().get(currentIndex),
				new SortTask.SortCallback() {
					@Override
					public void onSorted(List result) {
						items = result;
						// getActivity() may be null if the fragment is detached before loading
						// finishes; the adapter is then not notified.
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyAdapterChanged();
							}
						});
					}

					@Override
					public void onSortError(Exception e) {
					}
				});
	}

	@Override
	public void setCollectionName(String filterName) {
		restoreFilter = filterName;
	}

	@Override
	public void setLoadingState(boolean loading) {
		loadingFlag = loading;
	}

	@Override
	public void setTranslationContainer(ViewGroup container) {
		animatedContainer = container;
	}

	@Override
	public void setShowItems(boolean showItems) {
		canShowItems = showItems;
	}

	@Override
	public void setShowSearchButton(boolean show) {
		showSearchButton = show;
	}

	@Override
	public void setShowFilterButton(boolean show) {
		showFilterButton = show;
		refreshView();
	}

	@Override
	public void refreshOnUiThread(boolean refresh) {
		if ((getActivity() != null) && (!getActivity().isFinishing())) {
			getActivity().runOnUiThread(new ViewUpdater(this));
		}
	}

	@Override
	public boolean isShowSearchButton() {
		return showSearchButton;
	}

	/**
	 * Popup placed beside an anchor view: above it when more screen space lies above, below it
	 * otherwise, with an arrow that points at the anchor's center. The fragment's request code
	 * picks the animation mode (0 gives top-left, anything else top-center) and is also passed as
	 * the gravity when the popup is shown.
	 */
	public class AnchoredPopup extends BasePopup {
		protected static final int MODE_TOP_LEFT = 1;
		protected static final int MODE_TOP_RIGHT = 2;
		protected static final int MODE_TOP_CENTER = 3;
		protected static final int MODE_BOTTOM_LEFT = 4;
		protected static final int MODE_ADAPTIVE = 5;
		private int anchorMode;
		private View anchorView;
		private ImageView arrowTop;
		private ImageView arrowBottom;
		private TextView titleText;
		private ListView itemList;
		private Button actionButton;
		private final View contentView;
		private final LayoutInflater inflater;
		private List<AudioBookInfo> entries = new ArrayList<AudioBookInfo>();
		private Context context;
		private boolean arrowVisible = false;
		private boolean dismissOnTouch = true;
		private boolean fixedHeight = true;
		private LinearLayout container;

		public AnchoredPopup(final View anchor, int layoutResourceId) {
			super(anchor);
			this.anchorView = anchor;
			this.context = anchor.getContext();
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.contentView = this.inflater.inflate(layoutResourceId, null);
			setContentView(contentView);
			if (BaseSelectListFragment.this.getRequestCode() == 0) {
				anchorMode = MODE_TOP_LEFT;
			} else {
				anchorMode = MODE_TOP_CENTER;
			}
		}

		/**
		 * Sizes the container from the anchor's position: for an anchor in the lower half, 70% of
		 * the distance from the top of the screen to the anchor's bottom, otherwise 90% of the
		 * space below. For example, a 2000 px screen with the anchor at y 1500 and 100 px tall
		 * gives (1500 + 100) × 0.7 = 1120 px.
		 */
		private void adjustHeight() {
			int[] location = new int[2];

			anchor.getLocationOnScreen(location);

			int y = location[1];

			int h = anchor.getHeight();

			int screenHeight = ScreenUtils.dpToPx(context.getResources()
					.getConfiguration().screenHeightDp, context);

			ViewGroup.LayoutParams params = container.getLayoutParams();

			if (y > (screenHeight / 2)) {
				params.height = (int) ((y + h) * 0.7);
			} else {
				params.height = (int) ((screenHeight - (y + h)) * 0.9);
			}
			container.setLayoutParams(params);
		}

		/**
		 * Shows the arrow named by actionId (the top arrow for arrow_up, else the bottom one) and
		 * hides the other, setting the left margin so that the arrow's center falls on requestedX.
		 * For example, requestedX 200 with a 40 px arrow gives a margin of 180. Nothing happens
		 * until both arrow views are set, and the shown arrow stays GONE unless arrowVisible is
		 * true.
		 */
		private void updateArrow(int actionId, int requestedX) {
			View showArrow = actionId == AppResources.IdRes.arrow_up ? arrowTop
					: arrowBottom;
			View hideArrow = actionId == AppResources.IdRes.arrow_up ? arrowBottom
					: arrowTop;
			int arrowWidth;

			if (arrowBottom == null || arrowTop == null) {
				return;
			}

			arrowWidth = arrowTop.getMeasuredWidth();

			if (arrowVisible)
				showArrow.setVisibility(View.VISIBLE);
			else
				showArrow.setVisibility(View.GONE);

			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
					.getLayoutParams();

			param.leftMargin = requestedX - arrowWidth / 2;

			hideArrow.setVisibility(View.GONE);
		}

		/**
		 * Set animation style
		 */
		private void applyAnimationStyle(int screenWidth, int requestedX,
				boolean onTop) {
			// Fixed modes each pick one pair of animations, using the above variant when onTop is
			// true. MODE_ADAPTIVE picks by where the arrow falls on the screen: the left quarter,
			// the middle half or the right quarter. For example, a width of 1080 with arrowPos
			// 200, which is at most 270, gives the left style.
			switch (anchorMode) {
			case MODE_TOP_LEFT:
				popupWindow
						.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_left
								: AppResources.AnimationStyles.popup_below_left);
				break;
			case MODE_TOP_RIGHT:
				popupWindow
						.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_right
								: AppResources.AnimationStyles.popup_below_right);
				break;
			case MODE_BOTTOM_LEFT:
				popupWindow
						.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_alt
								: AppResources.AnimationStyles.popup_below_alt);
				break;
			case MODE_TOP_CENTER:
				popupWindow
						.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_center
								: AppResources.AnimationStyles.popup_below_center);
				break;
			case MODE_ADAPTIVE:
				int arrowPos = requestedX - arrowTop.getMeasuredWidth() / 2;

				if (arrowPos <= screenWidth / 4) {
					popupWindow
							.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_left
									: AppResources.AnimationStyles.popup_below_left);
				} else if (arrowPos > screenWidth / 4
						&& arrowPos < 3 * (screenWidth / 4)) {
					popupWindow
							.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_center
									: AppResources.AnimationStyles.popup_below_center);
				} else {
					popupWindow
							.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_above_right
									: AppResources.AnimationStyles.popup_below_right);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Measures the content and then picks a horizontal position. If the popup would run past
		 * the right edge, it is moved so it ends at the anchor's right edge; if the anchor is
		 * wider than the popup, the popup is centered; otherwise it aligns left. It then picks the
		 * side with more room and caps the list height when the content is taller than that room,
		 * and finally sets the arrow and animation and shows the popup.
		 */
		public void showAtAnchor() {

			if (!fixedHeight) {
				adjustHeight();
			}

			prepareWindow();

			int[] location = new int[2];

			anchor.getLocationOnScreen(location);

			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ anchor.getWidth(), location[1] + anchor.getHeight());

			contentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int height = contentView.getMeasuredHeight();
			int width = contentView.getMeasuredWidth();

			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();

			boolean onTop = true;

			int popupY, popupX;

			if (anchorRect.left + width > screenWidth) {
				// For example, on a 1080 px screen with the anchor at left 900 and 100 wide and a
				// popup 400 wide, 900 + 400 > 1080, so x = 900 − (400 − 100) = 600, and the popup
				// ends at 1000, the anchor's right edge.
				popupX = anchorRect.left - (width - anchor.getWidth());
			} else {
				if (anchor.getWidth() > width) {
					popupX = anchorRect.centerX() - width / 2;
				} else {
					popupX = anchorRect.left;
				}
			}

			int dyTop = anchorRect.top;
			int dyBottom = screenHeight - anchorRect.bottom;

			// Equal space above and below places the popup below.
			onTop = dyTop > dyBottom ? true : false;

			if (onTop) {
				// Content taller than the space above is pinned 15 px from the top, and the list
				// is capped to that space minus the anchor's height.
				if (height > dyTop) {
					popupY = 15;
					ViewGroup.LayoutParams l = itemList.getLayoutParams();
					l.height = dyTop - anchor.getHeight();
				} else {
					popupY = anchorRect.top - height;
				}
			} else {
				popupY = anchorRect.bottom;
				// Below the anchor, the list is capped to the space that remains under it.
				if (height > dyBottom) {
					ViewGroup.LayoutParams l = itemList.getLayoutParams();
					l.height = dyBottom;
				}

			}

			int arrowId = onTop ? AppResources.IdRes.arrow_down : AppResources.IdRes.arrow_up;
			// The arrow offset is measured from the popup's computed left edge.
			int arrowPos = anchorRect.centerX() - popupX;

			updateArrow(arrowId, arrowPos);
			applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

			// Only the vertical offset is passed here; the horizontal placement comes from the
			// gravity, and popupX feeds only the arrow offset.
			int gravity = BaseSelectListFragment.this.getRequestCode();
			popupWindow.showAtLocation(anchor, gravity,
					0, popupY);

		}

		public View getContentView() {
			return contentView;
		}
	}

	@Override
	protected RecyclerView.Adapter getItemAdapter() {
		return adapter2;
	}

	@Override
	protected boolean isRefreshEnabled() {
		return loadingFlag;
	}

	@Override
	public boolean isShowSortButton() {
		return showSortButton;
	}

	@Override
	public boolean isListMode() {
		return listEnabled;
	}

	@Override
	public boolean isShowItems() {
		return canShowItems;
	}

	@Override
	public boolean isGridMode() {
		return gridEnabled;
	}

	@Override
	public void setShowSortButton(boolean b) {
		showSortButton = b;
		refreshView();
	}

	@Override
	public void setShowCollectionButton(boolean b) {
		showCollectionButton = b;
	}

	@Override
	public void setGridMode(boolean b) {
		gridEnabled = b;
		refreshView();
	}

	@Override
	public void setListMode(boolean b) {
		listEnabled = b;
		refreshView();
	}

	@Override
	public boolean isShowFilterButton() {
		return showFilterButton;
	}

	@Override
	public SelectionMode getSelectionMode() {
		return selectionMode2;
	}

	@Override
	public boolean isShowCollectionButton() {
		return showCollectionButton;
	}

	@Override
	public abstract void handleSyncLibrary();

	@Override
	public abstract void fetchData();

	@Override
	public abstract void updateCollectionView();

	@Override
	public List<ProgressItem<T>> filterItems() {
		List<ProgressItem<T>> filteredItems = new ArrayList<ProgressItem<T>>();

		for (ProgressItem<T> progressItem : pageStack.get(pageStack.size() - 1)) {
			if (isItemInShelf(progressItem.getItem(), sortText)) {
				filteredItems.add(progressItem);
			}
		}
		return filteredItems;
	}

	@Override
	protected void refreshScrollbar() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter2 != null) {

					int firstVisiblePosition = gridManager.findFirstVisibleItemPosition();
					int lastVisiblePosition = gridManager
							.findLastVisibleItemPosition();

					int visibleItemCount = lastVisiblePosition
							- firstVisiblePosition + 1;

					adapter2.notifyItemRangeChanged(firstVisiblePosition, visibleItemCount);
				}
				recyclerView2.setVisibility(View.VISIBLE);
			}
		}, 800);
	}

	public abstract String getItemLabel(T t);

	@Override
	public void resetFilteredItems() {
		currentItems = this.items = filterItems();
		refreshOnUiThread(false);
	}

	@Override
	public void showItemChooser(String title,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		CharSequence[] s = new CharSequence[listener.getFilterOptionLabels().size()];
		for (int i = 0; i < listener.getFilterOptionLabels().size(); i++)
			s[i] = (CharSequence) listener.getFilterOptionLabels().get(i);

		builder.setTitle(title).setItems(s, onClickListener);

		AlertDialog a = builder.create();
		a.show();
	}

	@Override
	protected void removeOriginalItem(ProgressItem item) {
		this.allItems2.remove(item);
	}

	public abstract String getSectionTitle(T item);

	public enum EditAction {
		ADD,
		RENAME,
		DELETE
	}

	// Package access for ViewUpdater and the listeners it wires onto the toolbar views.

	static <T> List<ProgressItem<T>> peekItems(BaseSelectListFragment<T> fragment) {
		// Each peek helper returns the fragment's own object, not a copy, so changes made through
		// it act on the fragment directly.
		return fragment.items;
	}

	static <T> List<List<ProgressItem<T>>> peekPageStack(BaseSelectListFragment<T> fragment) {
		return fragment.pageStack;
	}

	static <T> List<ProgressItem<T>> peekSelectedItems(BaseSelectListFragment<T> fragment) {
		return fragment.selectedItems2;
	}

	static CharSequence peekSearchQuery(BaseSelectListFragment<?> fragment) {
		return fragment.searchQuery;
	}

	static void assignSearchQuery(BaseSelectListFragment<?> fragment, CharSequence query) {
		fragment.searchQuery = query;
	}

	static BaseSelectListFragment<?>.ItemAdapter peekAdapter(BaseSelectListFragment<?> fragment) {
		return fragment.adapter2;
	}

	/**
	 * Only stores the adapter; the caller has to attach it to the RecyclerView itself.
	 */
	static void assignAdapter(BaseSelectListFragment fragment, BaseSelectListFragment.ItemAdapter adapter) {
		fragment.adapter2 = adapter;
	}

	static RecyclerView peekRecyclerView(BaseSelectListFragment<?> fragment) {
		return fragment.recyclerView2;
	}

	static int peekCurrentTab(BaseSelectListFragment<?> fragment) {
		return fragment.currentTab;
	}

	/**
	 * Only stores the index; setupRecyclerView wraps it into range the next time it runs.
	 */
	static void assignCurrentTab(BaseSelectListFragment<?> fragment, int tab) {
		fragment.currentTab = tab;
	}

	static List<RecyclerView.LayoutManager> peekLayoutManagers(BaseSelectListFragment<?> fragment) {
		return fragment.layoutManagers2;
	}

	static List<Integer> peekLayoutTypes(BaseSelectListFragment<?> fragment) {
		return fragment.layoutTypes;
	}

	static List<Integer> peekTypeResIds(BaseSelectListFragment<?> fragment) {
		return fragment.typeResIds;
	}

	static ImageView peekBackIcon(BaseSelectListFragment<?> fragment) {
		return fragment.backIcon;
	}

	static ImageView peekSearchIcon(BaseSelectListFragment<?> fragment) {
		return fragment.searchIcon;
	}

	static ImageView peekCloseIcon(BaseSelectListFragment<?> fragment) {
		return fragment.closeIcon;
	}

	static EditText peekSearchField(BaseSelectListFragment<?> fragment) {
		return fragment.searchField;
	}

	/**
	 * The bar of the multiple-selection toolbar that holds the action buttons.
	 */
	static LinearLayout peekMultiSelect(BaseSelectListFragment<?> fragment) {
		return fragment.multiBar;
	}

	static ImageView peekSelectIcon(BaseSelectListFragment<?> fragment) {
		return fragment.selectIcon2;
	}

	static View.OnClickListener peekSelectAllListener(BaseSelectListFragment<?> fragment) {
		return fragment.selectAllClickListener;
	}

	/**
	 * Pushes a scroll position that a later toggleViewMode, run by popItemHistory or
	 * invokeRestoreScroll, pops.
	 */
	static void invokeComputeScroll(BaseSelectListFragment<?> fragment) {
		fragment.computeScrollPosition();
	}

	static void invokeRestoreScroll(BaseSelectListFragment<?> fragment) {
		fragment.toggleViewMode();
	}

	/**
	 * Runs sortBy, so asking for the index already in use changes nothing.
	 */
	static void invokeSelectCategory(BaseSelectListFragment<?> fragment, int index) {
		fragment.sortBy(index);
	}
}
