/*
 * Hosts a pull-to-refresh RecyclerView of audio sections whose rows are built by WidgetAdapter.
 * Each of the three public list setters copies the sections into one shared list and then fetches
 * remote config. The fetch callback may insert a migration banner at the front of the first
 * section's widgets, and it always hands the list to the adapter, so rendering waits until the
 * fetch completes. The constructor builds the refresh helper before the adapter because the
 * adapter is given that helper. An inner BaseAdapter, MainAdapter, binds the same list as banner,
 * horizontal and grid rows, reading the shared items and itemSelectListener fields.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.adapter.WidgetAdapter;
import app.feed.model.AudioBookInfo;

import logging.Logger;

import com.appconfig.AppConfig;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.remoteconfig.RemoteConfigItem;
import melnevex.lib.remoteconfig.RemoteConfigManager;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import org.lucasr.twowayview.TwoWayView;

public class HorizontalAudioMainView extends LinearLayout {

    /**
     * Built in setupRefreshLayout and shared with WidgetAdapter and with banners; callers
     * null-check it before use.
     */
    private SwipeRefreshHelper pullRefresh;
    /**
     * Read by MainAdapter rows; the listener passed to the constructor goes to WidgetAdapter
     * instead of this field.
     */
    private ItemActionListener itemSelectListener;

    /**
     * One list that the setters change in place and pass to adapter.setItems, so the adapter and
     * MainAdapter work on the same instance.
     */
    private List<AudioBookInfo> items = new ArrayList<>();
    private Activity activity;
    private WidgetAdapter adapter;
    private ListView listView;

    public HorizontalAudioMainView(Activity activity, int sectionIndex, RefreshListener listener, ItemActionListener itemSelectListener) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.horizontal_audio_main_view, this, true);

        // Order matters: setupRecyclerView hands pullRefresh to WidgetAdapter, so calling it first
        // would pass null.
        setupRefreshLayout(listener);
        setupRecyclerView(sectionIndex, itemSelectListener);
    }

    private boolean containsMigrationBanner(ArrayList<AudioBookInfo> sections) {
        for (AudioBookInfo section : sections) {
            // The match ignores case, so a widget named "MigrationBanner" also counts as present.
            if ("migrationBanner".equalsIgnoreCase(section.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Safely find the Activity from this View's Context (handles ContextWrapper). */
    private Activity findActivity() {
        Context context = getContext();
        // Steps down through base contexts; once the chain reaches a context that is not a
        // ContextWrapper without finding an Activity, the method returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) getContext();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Adds the migration banner to the first section's widgets unless it is already there. */
    private AudioBookInfo addMigrationBanner(RemoteConfigItem config) {
        AudioBookInfo bannerSection = items.get(0);
        // Works on a copy of the widgets and writes it back only when a banner is inserted, so
        // repeated calls on the same section never add a second banner.
        ArrayList<AudioBookInfo> widgets = new ArrayList<>(bannerSection.getWidgets());

        if (!containsMigrationBanner(widgets)) {
            AudioBookInfo migrationBanner = new AudioBookInfo();
            migrationBanner.setName("migrationBanner");
            migrationBanner.setImageUrl(config.getImageUrl());
            migrationBanner.setLinkUrl(config.getLinkUrl());
            // Index 0 puts the banner in front of the first section's other widgets.
            widgets.add(0, migrationBanner);
            bannerSection.setWidgets(widgets);
        }
        return bannerSection;
    }

    private void hideProgress() {
        ProgressBar ph = (ProgressBar) findViewById(AppResources.ViewIds.progress_bar);
        // INVISIBLE, not GONE, so the bar keeps its space in the layout.
        ph.setVisibility(View.INVISIBLE);
    }

    private void setupRecyclerView(int sectionIndex, ItemActionListener itemSelectListener) {

        // Runs after setupRefreshLayout, so the adapter receives a non-null refresh helper along
        // with the section index and activity.
        adapter = new WidgetAdapter(sectionIndex, this.activity, pullRefresh);
        adapter.setAudioListener(itemSelectListener);
        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources.ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(adapter);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
    }

    private void setupRefreshLayout(RefreshListener listener) {
        SwipeRefreshLayout ptr = (SwipeRefreshLayout) findViewById(AppResources.ViewIds.swipe_refresh_layout);
        // Wraps the layout's SwipeRefreshLayout together with the caller's refresh listener.
        pullRefresh = new SwipeRefreshHelper(getContext(), ptr, listener);
    }

    // ================================================================
    // Apply migration banner if feature flag is on
    // Checks for NULL and empty images URL
    // ================================================================

    private void onConfigLoadedAfterSet(Task task) {
        // A banner is added only when the fetch succeeded, the enabled flag is exactly TRUE (null
        // counts as off), the image URL is non-empty and at least one section exists, because
        // addMigrationBanner reads index 0.
        if (task.isSuccessful()) {
            RemoteConfigItem config = RemoteConfigManager.Companion.getConfig();
            if (config != null && Boolean.TRUE.equals(config.getEnabled())) {
                String imageUrl = config.getImageUrl();
                if (imageUrl != null && !imageUrl.isEmpty() && !items.isEmpty()) {
                    AudioBookInfo bannerSection = addMigrationBanner(config);
                    // Puts the updated section back at index 0 of the shared list.
                    items.set(0, bannerSection);
                }
            }
        }
        // Runs whether the fetch succeeded or failed, so a failed fetch still shows the sections,
        // just without a banner.
        adapter.setItems(items);
    }

    /**
     * Same steps as onConfigLoadedAfterSet; this is the callback used by setInfo.
     */
    private void onConfigLoadedAfterInfo(Task task) {
        if (task.isSuccessful()) {
            RemoteConfigItem config = RemoteConfigManager.Companion.getConfig();
            if (config != null && Boolean.TRUE.equals(config.getEnabled())) {
                String imageUrl = config.getImageUrl();
                if (imageUrl != null && !imageUrl.isEmpty() && !items.isEmpty()) {
                    AudioBookInfo bannerSection = addMigrationBanner(config);
                    items.set(0, bannerSection);
                }
            }
        }
        adapter.setItems(items);
    }

    /**
     * Same steps again, used after a successful refresh; the spinner was already hidden by the
     * caller.
     */
    private void onConfigLoadedAfterRefresh(Task task) {
        if (task.isSuccessful()) {
            RemoteConfigItem config = RemoteConfigManager.Companion.getConfig();
            if (config != null && Boolean.TRUE.equals(config.getEnabled())) {
                String imageUrl = config.getImageUrl();
                if (imageUrl != null && !imageUrl.isEmpty() && !items.isEmpty()) {
                    AudioBookInfo bannerSection = addMigrationBanner(config);
                    items.set(0, bannerSection);
                }
            }
        }
        adapter.setItems(items);
    }

    private void showRefreshing() {
        if (pullRefresh != null)
            pullRefresh.setRefreshing(true);
    }

    private void hideRefreshing() {
        if (pullRefresh != null)
            pullRefresh.setRefreshing(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Rebinds every row after a configuration change such as a rotation.
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh spinner when the view leaves the window, so it is not left running.
        hideRefreshing();
    }

    // ================================================================
    // SETTER 1: loadItems
    // ================================================================

    /**
     * Loads the initial set of sections, conditionally adds
     * the migration banner, then renders.
     */
    public void loadItems(List<AudioBookInfo> items) {
        // Copies into the view's own list, so later changes to the caller's list do not reach the
        // rows; clearing first drops the previous sections.
        this.items.clear();
        this.items.addAll(items);

        // Nothing is rendered here; the adapter gets the list only in the fetch callback.
        RemoteConfigManager.Companion.fetchConfig(task -> onConfigLoadedAfterSet(task));
    }

    // ================================================================
    // SETTER 2: setInfo
    // ================================================================

    /**
     * Hides the progress bar, then shows the given sections.
     */
    public void setInfo(List<AudioBookInfo> items) {
        // The progress bar is hidden at once, even though the sections appear only after the
        // config fetch returns.
        hideProgress();

        this.items.clear();
        this.items.addAll(items);

        RemoteConfigManager.Companion.fetchConfig(task -> onConfigLoadedAfterInfo(task));
    }

    // ================================================================
    // SETTER 3: setInfoDoRefreshSuccess
    // ================================================================

    /**
     * Shows the sections received from a successful refresh.
     */
    public void setInfoDoRefreshSuccess(List<AudioBookInfo> items) {
        // The refresh has succeeded, so the refresh indicator is turned off here.
        hideRefreshing();

        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        // The banner check and adapter update follow in onConfigLoadedAfterRefresh.
        RemoteConfigManager.Companion.fetchConfig(task -> onConfigLoadedAfterRefresh(task));
    }

    // ================================================================
    // SETTER 4: setPullRefreshing
    // ================================================================

    /**
     * Sets the pull-to-refresh state.
     */
    public void setPullRefreshing(boolean isRefreshing) {
        if (pullRefresh != null) {
            // Unlike setInfoDoRefreshSuccess, which only turns the spinner off, this can also turn
            // it on.
            pullRefresh.setRefreshing(isRefreshing);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setItemSelectListener(ItemActionListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Maps each section to one of three row views: 0 is a gallery banner, 1 a horizontally
     * scrolling list and 2 a grid. It is registered as each horizontal list's scroll listener, but
     * its scroll callbacks do nothing.
     */
    class MainAdapter extends BaseAdapter implements TwoWayView.OnScrollListener{
        LayoutInflater inflater;
        private int sectionIndex;
        /**
         * Grid column count, refreshed on every grid bind by computeColumnCount.
         */
        private int columnCount = 0;

        public MainAdapter(int sectionIndex) {
            this.sectionIndex = sectionIndex;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            columnCount = computeColumnCount();

        }

        /**
         * Tablets read grid_column_count and phones use 3; the field is also written, so the limit
         * chosen later in getView uses the same value.
         */
        private int computeColumnCount() {
            if (AppConfig.isTablet) {
                columnCount = getResources().getInteger(AppResources.IntegerIds.grid_column_count);
            }else {
                columnCount = 3;
            }
            return columnCount;
        }

        private static final int TYPE_BANNER = 0;
        private static final int TYPE_BANNER_ALT = 1;
        private static final int TYPE_GRID_LEGACY = 2;
        private static final int TYPE_LIST_LEGACY = 3;

        /**
         * These are section getType() values, not view types: getItemViewType turns 1 into the
         * grid row (2), 3 into the horizontal row (1) and any other value into the banner (0).
         */
        private static final int TYPE_LIST = 1;
        private static final int TYPE_GRID = 2;
        private static final int TYPE_EXTRA = 3;
        private View cachedBanner;

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public AudioBookInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int type = items.get(position).getType();
            switch (type) {
                case TYPE_LIST:
                    return 2 ;
                case TYPE_EXTRA:
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType returns, 0 to 2, so recycling hands each
            // row a view of its own type.
            return 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A position past the end of the list gets a plain placeholder view instead of a
            // section row.
            if (position >= items.size()) {
                Logger.e("pzd32", "check 1");
                View placeHolder = inflater.inflate(android.R.layout.test_list_item, parent, false);
                return placeHolder;
            }

            final int viewType = getItemViewType(position);
            if (viewType == 0) {
                Logger.e("pzd32", "check 2");
                // The banner is bound to the current data on every call, reusing a recycled
                // banner view when one is given.
                FeatureGalleryAudioBanner bannerPage = convertView instanceof FeatureGalleryAudioBanner
                        ? (FeatureGalleryAudioBanner) convertView : new FeatureGalleryAudioBanner(getContext());
                bannerPage.setPullToRefresh(pullRefresh);
                bannerPage.setInfo(items.get(position).getWidgets());
                bannerPage.setItemSelectListener(itemSelectListener);
                // Holds the last banner returned.
                cachedBanner = bannerPage;
                return cachedBanner;

            }

            ViewHolder holder;
            // A new holder fills only the fields for this row's type; the others stay null.
            if (view == null) {
                Logger.e("pzd32", "check 3");
                holder = new ViewHolder();
                if (viewType == 1) {
                    view = inflater.inflate(AppResources.LayoutIds.audio_horizontal_row, parent, false);
                    view.setBackgroundResource(AppResources.DrawableRes.row_background);
                    holder.horizontalList = (TwoWayView) view.findViewById(AppResources.ViewIds.horizontal_list);
                    holder.horizontalList.setOnScrollListener(this);
                    holder.horizontalAdapter = new AudioBannerAdapter(getContext());
                    holder.horizontalList.setAdapter(holder.horizontalAdapter);
                } else if (viewType == 2) {
                    view = inflater.inflate(AppResources.LayoutIds.audio_grid_row, parent, false);
                    view.setBackgroundResource(AppResources.DrawableRes.row_background);
                    holder.gridView = (GridView) view.findViewById(AppResources.ViewIds.grid_view);
                    holder.gridContainer = (LinearLayout) view.findViewById(AppResources.ViewIds.grid_container);
                    holder.titleView = (TextView) view.findViewById(AppResources.ViewIds.title_text);
                    holder.moreLabel = (TextView) view.findViewById(AppResources.ViewIds.more_label);
                    // Columns counted when the adapter was created; each bind below recounts them.
                    holder.gridView.setNumColumns(columnCount);
                    holder.gridAdapter = new AudioItemAdapter(getContext(), itemSelectListener, findActivity());
                    holder.gridView.setAdapter(holder.gridAdapter);
                }
                if (view != null) {
                    view.setTag(holder);
                }
            } else {
                Logger.e("pzd32","check 4");
                // The holder came from a view of the same type, because getItemViewType keeps the
                // types apart.
                holder = (ViewHolder) view.getTag();
            }

            if (viewType == 1) {
                Logger.e("pzd32","check 5");
                holder.horizontalAdapter.setItems(items.get(position).getWidgets());
                // A new listener on each bind captures this row's position and view type.
                holder.horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        Logger.e("pzd30", "item clicked");
                        final AudioBookInfo item = (AudioBookInfo) parent.getItemAtPosition(i);
                        AudioBookInfo sectionItem = items.get(position);
                        String title = sectionItem.getTitle();
                        if (title == null)
                            title = item.getTitle();
                        // In this branch viewType is 1, so taps always go to onTagged, with the
                        // section title or, when that is null, the item's own title.
                        if (viewType == TYPE_GRID)
                            itemSelectListener.onReplace(item, title, sectionItem, i);
                        else
                            itemSelectListener.onTagged(item, title);
                    }
                });
            } else if (viewType == 2) {
                Logger.e("pzd32","check 6");

                holder.gridView.setNumColumns(computeColumnCount());
                holder.gridContainer.setVisibility(View.VISIBLE);
                holder.gridView.setVisibility(View.VISIBLE);

                // Example with 3 columns: 0 widgets hides the grid and its container; 8 widgets
                // gives limit 6 and a wrap-content container; 4 widgets gives limit 4 and a
                // container fixed at grid_row_height.
                final int limit;
                if (items.get(position).getWidgets().size() == 0) {
                    Logger.e("pzd32","size 0");
                    limit = items.get(position).getWidgets().size();
                    holder.gridView.setVisibility(View.GONE);
                    holder.gridContainer.setVisibility(View.GONE);
                } else if(items.get(position).getWidgets().size() >= columnCount * 2) {
                    Logger.e("pzd32","size 6");

                    holder.gridView.setVisibility(View.VISIBLE);
                    limit = columnCount * 2;
                    ViewGroup.LayoutParams lp = holder.gridContainer.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    holder.gridContainer.setLayoutParams(lp);
                } else {
                    Logger.e("pzd32","size more than 0");
                    holder.gridView.setVisibility(View.VISIBLE);
                    limit = items.get(position).getWidgets().size();
                    ViewGroup.LayoutParams lp = holder.gridContainer.getLayoutParams();
                    int height = (int) getResources().getDimension(AppResources.DimenIds.grid_row_height);
                    lp.height = height;
                    holder.gridContainer.setLayoutParams(lp);
                }

                // The grid adapter shows at most limit widgets of the section.
                holder.gridAdapter.setItemsWithLimit(items.get(position).getWidgets(), sectionIndex, limit);

                final AudioBookInfo topic = items.get(position);
                holder.titleView.setText(topic.getTitle());
                // The click reads the section again at click time rather than using the topic
                // captured during the bind.
                holder.moreLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position > items.size())
                            return;
                        AudioBookInfo topic = items.get(position);
                        itemSelectListener.onPlay(topic.getLinkUrl(), topic.getTitle());
                    }
                });

                // The more label shows only when the section has a link; INVISIBLE keeps the title
                // row's layout unchanged.
                if (topic.getLinkUrl() != null)
                    holder.moreLabel.setVisibility(View.VISIBLE);
                else
                    holder.moreLabel.setVisibility(View.INVISIBLE);

                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        Logger.e("pzd30", "on item clicked");
                        final AudioBookInfo item = (AudioBookInfo) parent.getItemAtPosition(i);
                        AudioBookInfo sectionItem = items.get(position);
                        String title = sectionItem.getTitle();
                        if (title == null)
                            title = item.getTitle();
                        // viewType is 2 here, equal to TYPE_GRID, so grid taps go to onReplace
                        // with the tapped index.
                        if (viewType == TYPE_GRID)
                            itemSelectListener.onReplace(item, title, sectionItem, i);
                        else
                            itemSelectListener.onTagged(item, title);
                    }
                });
            }
            return view;
        }

        @Override
        public void onScrollStateChanged(TwoWayView view, int scrollState) {

        }

        @Override
        public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * Cached in the row's tag; horizontal rows fill horizontalList and horizontalAdapter, and
         * grid rows fill the grid, title and more-label fields.
         */
        class ViewHolder {
            TwoWayView horizontalList;
            LinearLayout gridContainer;
            AudioBannerAdapter horizontalAdapter;
            GridView gridView;
            AudioItemAdapter gridAdapter;
            TextView titleView;
            TextView moreLabel;
        }
    }
}
