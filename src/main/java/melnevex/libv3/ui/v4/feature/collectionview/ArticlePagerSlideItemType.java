/*
 * Shows a titled, horizontally scrolling strip of the sub-widgets in widgetInfo, snapping each
 * scroll to the start edge. The base constructor calls initViews, which finds the views but builds
 * no adapter while widgetInfo is still null, so setInfo must follow construction before anything
 * is listed. During layout, an item decoration sets each child's width from the screen width and
 * orientation. Taps come back through the ViewTypeListener callbacks and either open an item in a
 * web view or pass the section's sort link to openArticle.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.adapter.ShopWidgetAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class ArticlePagerSlideItemType extends BaseViewType implements BaseViewType.ViewTypeListener, View.OnClickListener {

    private TextView titleView, moreLink;
    private RecyclerView recyclerView;
    private int itemWidth;

    public ArticlePagerSlideItemType(Context context) {
        super(context);
    }

    public ArticlePagerSlideItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticlePagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks one random icon resource per sub-widget, so the list lines up index by index with
     * getSubWidgetList; widgetInfo must be non-null here.
     */
    private List<Integer> buildRandomIcons() {
        List<Integer> iconResList = new ArrayList<>();
        for (int i = 0; i < widgetInfo.getSubWidgetList().size(); i++) {
            int res = pickRandomIconRes();
            iconResList.add(res);
        }
        return iconResList;
    }

    /**
     * Divides the display width in pixels by 2.2 or 1.2 and truncates the result to int. Portrait
     * uses 1.2 unless the boolean resource is true, and then uses 2.2 like landscape. On a
     * 1080-pixel-wide portrait screen that gives 900 or 490 (490.9 truncated).
     */
    private int getItemWidth(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.Bools.t0)) {
                return (int)(getResources().getDisplayMetrics().widthPixels/2.2);
            } else {
                return (int)(getResources().getDisplayMetrics().widthPixels/1.2);
            }
        } else {
            return (int)(getResources().getDisplayMetrics().widthPixels/2.2);
        }
    }

    /**
     * The null checks let this run from initViews, before the recycler is found and before setInfo
     * attaches an adapter; otherwise all rows are rebound so the decoration applies the new width.
     */
    private void refreshItemWidth(int orientation) {
        itemWidth = getItemWidth(orientation);

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        requestLayout();
    }

    /**
     * Each call replaces the adapter with a fresh one, which also means fresh random icons.
     */
    private void setupAdapter() {
        if (widgetInfo != null) {
            ShopWidgetAdapter adapter = new ShopWidgetAdapter(getContext(), widgetInfo.getSubWidgetList(), buildRandomIcons());
            adapter.setViewTypeListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                setItemOffset(outRect, view, parent, state);
            }
        });
    }

    /**
     * Runs for every child whenever offsets are computed. It forces the child's width from
     * getItemWidth and adds the edge dimension only outside the first and last items. With a
     * single item, position 0 takes the first branch, so only the left gap is added.
     */
    private void setItemOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter.getItemCount() > 0) {

            // Setup Width
            view.getLayoutParams().width = getItemWidth(getResources().getConfiguration().orientation);

            // Add Margins
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = (int) getContext().getResources().getDimension(R.Dimens.c);
            } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                outRect.right = (int) getContext().getResources().getDimension(R.Dimens.c);
            }

            view.requestLayout();
        }
    }

    @Override
    protected void initViews(View view) {
        // Runs before the views below are found, so here it only stores the width and requests
        // layout.
        refreshItemWidth(getResources().getConfiguration().orientation);

        titleView = (TextView) view.findViewById(R.ViewIds.Qg);
        moreLink = (TextView) view.findViewById(R.ViewIds.Nh);

        recyclerView = (RecyclerView) view.findViewById(R.ViewIds.gq);
        // Scrolls of this list are not passed on to a nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setupItemDecoration();
        setupAdapter();

        // Snap scrolling to the start edge
        com.github.rubensousa.gravitysnaphelper.GravitySnapHelper snapHelperStart = new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START);
        snapHelperStart.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        // Only moreLink is registered with this listener, in setInfo.
        if (v == moreLink) {
            openArticle(widgetInfo.getSortLinkUrl(), widgetInfo);
        }
    }

    @Override
    public void onWidgetOpen(WidgetInfoServiceV4 clickedInfo, int widgetType) {
        // The widget type is ignored; every opened sub-widget goes to the base class web view with
        // analytics.
        openInWebView(clickedInfo);
    }

    @Override
    public void onSeeAll() {
        openArticle(widgetInfo.getSortLinkUrl(), widgetInfo);
    }

    @Override
    public void onFreemiumPurchased(WidgetFreemiumInfo clickedInfo, int widgetType) {}

    @Override
    public void onFreemiumRefreshed(WidgetFreemiumInfo clickedInfo, int widgetType) {

    }

    @Override
    protected int getLayoutId() {
        return R.LayoutIds.y4;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshItemWidth(getResources().getConfiguration().orientation);
    }

    @Override
    public void setInfo(@NonNull WidgetInfoServiceV4 widgetInfo) {
        // Depends on titleView and moreLink from initViews; a repeat call rebuilds the adapter and
        // registers the click listener again.
        this.widgetInfo = widgetInfo;
        titleView.setText(this.widgetInfo.getTitle());
        setupAdapter();
        moreLink.setOnClickListener(this);
    }
}
