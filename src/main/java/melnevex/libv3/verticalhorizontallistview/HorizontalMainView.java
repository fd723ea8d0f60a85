/*
 * A vertical feed of widget rows, inflated from a layout, that holds a swipe-to-refresh helper and
 * a RecyclerView whose adapter receives the widget list. setInfo (first load) and
 * setInfoDoRefreshSuccess (after a pull refresh) both drop type-0 widgets, sort the rest with
 * WidgetComparator, and then start a remote config fetch. The adapter is given the list only in
 * that fetch's callback. When the config is enabled and has a non-empty image URL, a new type-1
 * sub-widget carrying the config's image and link is inserted at the front of the first widget's
 * sub-list. The widgets field is shared by these steps and the callback.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.remoteconfig.RemoteConfigItem;
import melnevex.lib.remoteconfig.RemoteConfigManager;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.WidgetComparator;
import app.feed.adapter.FeatureWidgetAdapter;

@SuppressWarnings("ALL")
public class HorizontalMainView extends LinearLayout {

    private FeatureWidgetAdapter adapter;

    private SwipeRefreshHelper refreshHelper;
    private Activity activity;
    private SimpleFeatureBookListener itemSelectListener;
    private List<WidgetInfo> widgets = new ArrayList<>();

    /**
     * Order matters: the layout must be inflated before setupAdapter and setupRefresh, which look
     * up views by id inside it.
     */
    public HorizontalMainView(final Activity _activity, final int _deviceWidth, final RefreshListener refreshListener, final SimpleFeatureBookListener listener) {
        super(_activity);
        activity = _activity;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.HORIZONTAL_MAIN_VIEW, this, true);
        setupAdapter(_deviceWidth, listener);
        setupRefresh(refreshListener);
    }

    // Adicionar sub-items do tipo 1
    private WidgetInfo buildPromoWidget(final RemoteConfigItem item) {

        // Reads index 0, so the caller must make sure the list is non-empty. The first widget is
        // changed in place, while its sub-list is copied before the insert: sub-widgets [A, B]
        // become [new, A, B].
        final WidgetInfo w = widgets.get(0);
        final ArrayList<WidgetInfo> subWidgets = new ArrayList<>(w.getSubListSubwidgets());
        final WidgetInfo newWidget = new WidgetInfo();
        newWidget.setImageUrl(item.getImageUrl());
        newWidget.setLinkUrl(item.getLinkUrl());
        newWidget.setType(1);
        subWidgets.add(0, newWidget);
        w.setSubListSubwidgets(subWidgets);
        return w;
    }

    private void hideProgressBar() {
        final ProgressBar bar = findViewById(ViewIds.PROGRESS_BAR);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        bar.setVisibility(View.INVISIBLE);
    }

    private void setupAdapter(int _deviceWidth, final SimpleFeatureBookListener listener) {
        adapter = new FeatureWidgetAdapter(_deviceWidth, activity);
        adapter.setSimpleFeatureBookListener(listener);
        final RecyclerView recyclerView = findViewById(ViewIds.RECYCLER_VIEW);
        // A LinearLayoutManager with default settings stacks the rows vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
    }

    private void setupRefresh(RefreshListener refreshListener) {
        final SwipeRefreshLayout swipe = findViewById(ViewIds.SWIPE_REFRESH);
        refreshHelper = new SwipeRefreshHelper(getContext(), swipe, refreshListener);
    }

    private void onRemoteConfigLoaded(com.google.android.gms.tasks.Task task) {
        // If the fetch fails, the promo step is skipped, but the adapter still receives the
        // filtered and sorted list.
        if (task.isSuccessful()) {
            final RemoteConfigItem item = RemoteConfigManager.Companion.getConfig();
            if (item != null && Boolean.TRUE.equals(item.getEnabled())) {
                final String pictureUrl = item.getImageUrl();
                // The non-empty check guards buildPromoWidget, which reads index 0.
                if (pictureUrl != null && !pictureUrl.isEmpty() && !widgets.isEmpty()) {
                    final WidgetInfo w = buildPromoWidget(item);
                    // buildPromoWidget returns the object already at index 0, so this set leaves
                    // the list size and order unchanged.
                    widgets.set(0, w);
                }
            }
        }
        adapter.setItemList(widgets);
    }

    /**
     * Runs the same steps as onRemoteConfigLoaded; this is the callback used after a refresh.
     */
    private void onRemoteConfigRefreshed(com.google.android.gms.tasks.Task task) {
        if (task.isSuccessful()) {
            final RemoteConfigItem item = RemoteConfigManager.Companion.getConfig();
            if (item != null && Boolean.TRUE.equals(item.getEnabled())) {
                final String pictureUrl = item.getImageUrl();
                if (pictureUrl != null && !pictureUrl.isEmpty() && !widgets.isEmpty()) {
                    final WidgetInfo w = buildPromoWidget(item);
                    widgets.set(0, w);
                }
            }
        }
        adapter.setItemList(widgets);
    }

    /**
     * Works on the given list itself and returns that same object. For types [0, 3, 0, 5], indexes
     * 0 and 2 are recorded and removed, leaving [3, 5].
     */
    private List<WidgetInfo> filterWidgets(final List<WidgetInfo> widgets) {
        final ArrayList<Integer> removeIndexes = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            final WidgetInfo w = widgets.get(i);
            final int type = w.getType();
            if (type == 0) {
                removeIndexes.add(i);
            }
        }
        // remove from the end so the remaining indexes stay valid
        for (int i = removeIndexes.size() - 1; i >= 0; i--) {
            widgets.remove(removeIndexes.get(i).intValue());
        }
        return widgets;
    }

    private void startRefresh() {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(true);
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinding every row after a configuration change, such as rotation, lets the rows
            // pick up the new configuration.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh indicator when the view leaves the window.
        setRefreshFinishOff();
    }

    public void setInfo(final List<WidgetInfo> _widgets) {
        hideProgressBar();
        widgets = _widgets;
        // filterWidgets and the sort change the caller's list itself, not a copy, so the caller's
        // list ends up filtered and sorted.
        widgets = filterWidgets(_widgets);
        Collections.sort(widgets, new WidgetComparator());

        // The adapter is updated only from this callback.
        RemoteConfigManager.Companion.fetch(task -> {
            onRemoteConfigLoaded(task);
        });
    }

    public void setInfoDoRefreshSuccess(final List<WidgetInfo> _widgets) {
        // The refresh has succeeded, so the refresh indicator is turned off here.
        setRefreshFinishOff();
        if (widgets != null) {
            // The previous list object is emptied before the new one takes its place.
            widgets.clear();
        }
        widgets = _widgets;
        widgets = filterWidgets(widgets);
        Collections.sort(widgets, new WidgetComparator());

        RemoteConfigManager.Companion.fetch(task -> {
            onRemoteConfigRefreshed(task);
        });
    }

    public void setRefreshFinishOff() {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setItemSelectListener(final SimpleFeatureBookListener _itemSelectListener) {
        itemSelectListener = _itemSelectListener;
    }

    /**
     * Unlike startRefresh and setRefreshFinishOff, this has no null check; it relies on
     * refreshHelper having been set in the constructor.
     */
    public void setPullRefreshing(boolean flag) {
        refreshHelper.setRefreshing(flag);
    }


}
