/*
 * Shows a list of widget entries in a vertical RecyclerView with pull-to-refresh, and can add a
 * promo banner to the first entry once remote config has been fetched. Only the four-argument
 * constructor inflates the layout and creates the adapter and refresh helper; the other
 * constructors leave them null. setInfo (first load) and setInfoDoRefreshSuccess (after a pull
 * refresh) both filter and date-sort the incoming list, keep it in widgetList, and register a
 * fetch-complete callback. The adapter receives the list only inside that callback, so nothing is
 * shown until remote config reports completion, and it receives the list whether or not the fetch
 * succeeded.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.remoteconfig.RemoteConfigItem;
import melnevex.lib.remoteconfig.RemoteConfigManager;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2.FeatureItemHandler;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.ItemDateComparator;
import melnevex.libv3.verticalhorizontallistview.VerticalHorizontalListView;

import app.feed.adapter.CollectionAdapter;

public class HorizontalMainViewServiceV4 extends LinearLayout {

    private CollectionAdapter adapter;
    private FragmentActivity activity;
    private SwipeRefreshHelper refreshHelper;
    private FeatureItemHandler itemSelectListener;
    /**
     * Stays -1 until the full constructor runs; filterWidgets compares it against ContentType
     * values.
     */
    private int contentType = -1;
    /**
     * filterWidgets returns the same list object it was given, so after setInfo this field refers
     * to the caller's list rather than a copy.
     */
    private List<WidgetInfoServiceV4> widgetList = new ArrayList<>();

    public HorizontalMainViewServiceV4(Context context) {
        super(context);
    }

    public HorizontalMainViewServiceV4(final FragmentActivity context, int contentType, RefreshListener refreshListener, FeatureItemHandler listener) {
        super(context);
        activity = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view so that findViewById in the setup helpers below can
        // find recycler_view and swipe_refresh_layout; those helpers must run after this inflate.
        li.inflate(R.layout.horizontal_main_view_service_v4, this, true);

        setupRecyclerView(contentType, listener);
        this.contentType = contentType;
        setupRefresh(refreshListener);
    }

    public HorizontalMainViewServiceV4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalMainViewServiceV4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalMainViewServiceV4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Requires a non-empty widgetList, which both callers check. Copies the first widget's
     * sub-widget list, inserts a type-1 promo built from the config's image and link URLs at
     * position 0, and stores the copy back, so the first widget object itself is changed and
     * returned. Example: sub-widgets [A, B] become [promo, A, B].
     */
    private WidgetInfoServiceV4 buildPromoWidget(RemoteConfigItem remoteConfig) {
        WidgetInfoServiceV4 firstWidget = widgetList.get(0);
        ArrayList<WidgetInfoServiceV4> subWidgets = new ArrayList<>(firstWidget.getSubWidgetList());

        WidgetInfoServiceV4 promoWidget = new WidgetInfoServiceV4();
        promoWidget.setImageUrl(remoteConfig.getImageUrl());
        promoWidget.setLinkUrl(remoteConfig.getLinkUrl());
        promoWidget.setType(1);
        subWidgets.add(0, promoWidget);
        firstWidget.setSubWidgetList(subWidgets);
        return firstWidget;
    }

    /**
     * Callback for the fetch that setInfo waits on. The promo is added only when the fetch
     * succeeded, the config exists, its enabled flag is exactly TRUE (null counts as off), its
     * image URL is non-empty and there is at least one widget; otherwise the list is shown without
     * the promo.
     */
    private void onRemoteConfigLoaded(Task task) {
        if (task.isSuccessful()) {
            RemoteConfigItem remoteConfig = RemoteConfigManager.Companion.getConfig();
            if (remoteConfig != null && Boolean.TRUE.equals(remoteConfig.getEnabled())) {
                String imageUrl = remoteConfig.getImageUrl();
                if (imageUrl != null && !imageUrl.isEmpty() && !widgetList.isEmpty()) {
                    WidgetInfoServiceV4 firstWidget = buildPromoWidget(remoteConfig);
                    widgetList.set(0, firstWidget);
                }
            }
        }
        adapter.setItems(widgetList);
    }

    /**
     * Same steps as onRemoteConfigLoaded, used as the fetch-complete callback after a pull
     * refresh.
     */
    private void onRemoteConfigRefreshed(Task task) {
        if (task.isSuccessful()) {
            RemoteConfigItem remoteConfig = RemoteConfigManager.Companion.getConfig();
            if (remoteConfig != null && Boolean.TRUE.equals(remoteConfig.getEnabled())) {
                String imageUrl = remoteConfig.getImageUrl();
                if (imageUrl != null && !imageUrl.isEmpty() && !widgetList.isEmpty()) {
                    WidgetInfoServiceV4 firstWidget = buildPromoWidget(remoteConfig);
                    widgetList.set(0, firstWidget);
                }
            }
        }
        adapter.setItems(widgetList);
    }

    // Drops type-0 widgets unless the content is SkillLane or article
    private List<WidgetInfoServiceV4> filterWidgets(List<WidgetInfoServiceV4> list) {
        if (contentType != ContentType.SKILLLANE.getIntValue()
                && contentType != ContentType.ARTICLE.getIntValue()) {
            // Indices of type-0 entries are collected first and removed afterwards; the list
            // passed in is changed in place and then returned.
            ArrayList<Integer> filterList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                WidgetInfoServiceV4 wid = list.get(i);
                if (wid.getType() == 0) {
                    filterList.add(i);
                }
            }

            // Remove from the end so earlier positions stay valid
            Collections.reverse(filterList);
            for (Integer position : filterList) {
                // intValue() makes this call remove(int index) rather than remove(Object).
                // Example: types [0, 1, 0] give indices [0, 2], reversed to [2, 0], which leaves
                // only the type-1 entry.
                list.remove(position.intValue());
            }
        }
        return list;
    }

    private void hideProgressBar() {
        // The null check lets layouts without progress_bar work; INVISIBLE hides the bar but keeps
        // its space in the layout.
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setupRecyclerView(int type, FeatureItemHandler listener) {
        adapter = new CollectionAdapter(type, activity);
        adapter.setFeatureItemListener(listener);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
    }

    private void setupRefresh(RefreshListener refreshListener) {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Only the full constructor creates this helper, which is why every refresh method below
        // checks it for null.
        refreshHelper = new SwipeRefreshHelper(getContext(), swipeRefreshLayout, refreshListener);
    }

    protected int getColumnCount() {
        // Uses the column_count resource when the app config flag is set, otherwise a fixed 2.
        return com.appconfig.AppConfig.CUSTOM_COLUMN_COUNT ? getResources().getInteger(R.integer.column_count) : 2;
    }

    protected VerticalHorizontalListView createListView(final FragmentActivity context, FeatureItemHandler listener) {
        // Builds a list view with auto-scroll switched on.
        return new VerticalHorizontalListView(context, listener).setAutoScroll(true);
    }

    public void setItemSelectListener(FeatureItemHandler listener) {
        itemSelectListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // adapter is null when any constructor other than the four-argument one was used;
        // otherwise rows are rebound for the new configuration.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running refresh indicator when the view leaves the window. This path passes
        // false, whereas finishRefreshing, used after a successful refresh, passes true.
        setRefreshFinishOff();
    }

    //========== Start pull refresh code.================
    private void finishRefreshing() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(true);
        }
    }

    public void setPullRefreshing(boolean b) {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(b);
        }
    }

    public void setRefreshFinishOff() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(false);
        }
    }

    public void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> widgets) {
        // Ends the refresh state before the new data is processed; the adapter update itself waits
        // for the remote config callback.
        finishRefreshing();

        if (widgetList != null) {
            // Empties the previous list object before widgetList is pointed at the newly filtered
            // list.
            widgetList.clear();
        }
        widgetList = filterWidgets(widgets);
        Collections.sort(widgetList, new ItemDateComparator());

        // Registers onRemoteConfigRefreshed here, unlike the first load, which uses
        // onRemoteConfigLoaded.
        RemoteConfigManager.Companion.addOnFetchCompleteListener(this::onRemoteConfigRefreshed);
    }

    public void setInfo(List<WidgetInfoServiceV4> widgets) {
        // On the first load the progress bar is hidden at once, before the list appears in the
        // config callback.
        hideProgressBar();

        widgetList = filterWidgets(widgets);
        Collections.sort(widgetList, new ItemDateComparator());

        RemoteConfigManager.Companion.addOnFetchCompleteListener(this::onRemoteConfigLoaded);
    }

    //===============End pull refresh code.===============

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
