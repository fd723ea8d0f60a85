/*
 * Provides a pull-to-refresh vertical list of WidgetInfoServiceV4 items whose adapter and
 * post-update step come from subclasses. Callers set activity and refreshListener, then call
 * initLayout, which inflates the layout and wires up the recycler and the refresh helper. After
 * that, setInfo and setInfoDoRefreshSuccess each filter the incoming list, sort it with
 * ItemDateComparator, call onItemsUpdated and notify the adapter that createAdapter returns. Those
 * notifications reach the visible list only when createAdapter returns the adapter attached in
 * setupRecyclerView.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.ItemDateComparator;

public abstract class BaseRecycleView extends LinearLayout {

    /**
     * After setInfo this is the caller's own list object, filtered and sorted in place, not a
     * copy.
     */
    protected List<WidgetInfoServiceV4> items = new ArrayList<>();
    protected FragmentActivity activity;
    protected SwipeRefreshHelper refreshHelper;
    protected FeatureItemActions2.FeatureItemHandler itemListener;
    protected RecyclerView recyclerView;
    protected RefreshListener refreshListener;
    /**
     * Starts at -1 until a subclass sets it; filterList reads it to decide whether to filter.
     */
    protected int contentType = -1;

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void onItemsUpdated();

    public BaseRecycleView(Context context) {
        super(context);
    }

    public BaseRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseRecycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.ViewIds.nd);
        recyclerView.setNestedScrollingEnabled(true);
        // The layout manager takes activity as its context, so activity must be assigned before
        // initLayout.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(createAdapter());
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
    }

    private void setupSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.ViewIds.uf);
        swipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
        // refreshListener is passed by value here, so it must be set before initLayout to reach
        // the helper.
        refreshHelper = new SwipeRefreshHelper(getContext(), swipeRefreshLayout, refreshListener);
    }

    public void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.LayoutIds.c4, this, true);

        setupRecyclerView();
        setupSwipeRefresh();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (createAdapter() != null) {
            createAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window ends any refresh with false, whereas stopRefreshing passes true.
        setRefreshFinishOff();
    }

    private void hideLoading() {
        ProgressBar loadingProgress = ((ProgressBar) findViewById(R.ViewIds.wc));
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    public void setPullRefreshing(boolean isRefreshing) {
        // Requires initLayout to have run, since refreshHelper is created there.
        refreshHelper.setRefreshing(isRefreshing);
    }

    private List<WidgetInfoServiceV4> filterList(List<WidgetInfoServiceV4> sourceList) {
        // For these two content types the list passes through untouched. For any other value,
        // entries whose type is 0 are removed from the caller's list in place.
        if (contentType == ContentType.SKILLLANE.getIntValue() ||
                contentType == ContentType.ARTICLE.getIntValue()) return sourceList;

        List<Integer> removeList = new ArrayList<>();

        // Example: types [0, 3, 0, 5] give removeList [0, 2]; removing index 2 and then index 0
        // leaves [3, 5].
        for (int i = 0; i < sourceList.size(); i++) {
            WidgetInfoServiceV4 widgetInfo = sourceList.get(i);
            if (widgetInfo.getType() == 0) {
                removeList.add(i);
            }
        }

        // Remove from the end so earlier indices stay valid
        for (int i = removeList.size() - 1; i >= 0; i--) {
            // The int cast selects List.remove(int index) rather than remove(Object), which would
            // search for an Integer element.
            sourceList.remove((int) removeList.get(i));
        }

        return sourceList;
    }

    private void stopRefreshing() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(true);
        }
    }

    public void setInfo(List<WidgetInfoServiceV4> sourceList) {
        // The progress bar comes from the layout inflated in initLayout, so initLayout must run
        // first.
        hideLoading();
        items = filterList(sourceList);
        Collections.sort(items, new ItemDateComparator());
        onItemsUpdated();
        createAdapter().notifyDataSetChanged();
    }

    public void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> sourceList) {
        stopRefreshing();

        // The previous list object is emptied before it is replaced, and that object is whatever
        // list the caller passed in the earlier call.
        if (items != null) {
            items.clear();
        }

        items = filterList(sourceList);
        Collections.sort(items, new ItemDateComparator());
        onItemsUpdated();
        createAdapter().notifyDataSetChanged();
    }

    public void setRefreshFinishOff() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(false);
        }
    }
}
