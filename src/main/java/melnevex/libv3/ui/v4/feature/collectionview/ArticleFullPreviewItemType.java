/*
 * setInfo stores the widget in previewWidget and calls setupContent, and initViews calls
 * setupContent again after inflation. The strip therefore appears whichever of the two runs last,
 * because setupContent acts only once both the widget and the RecyclerView exist. It then builds a
 * WidgetListAdapter, wires the arrow clicks and a scroll listener, and draws one dot per item.
 * Scrolling updates the arrow opacity and the selected dot from the first visible position, and a
 * snap helper aligns items to the start edge. Tapping any item but the last advances the strip;
 * tapping the last opens the sort link.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.R;
import melnevex.libv3.adapter.WidgetListAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Horizontal preview strip of sub-widgets with previous and next arrows and a row of dot
 * indicators. The data is held in previewWidget, not widgetInfo.
 */
public class ArticleFullPreviewItemType extends BaseViewType implements WidgetListAdapter.ItemClickListener, View.OnClickListener {

    /**
     * Navigation area around the arrows. setNavigationVisible toggles it and does nothing before
     * initViews.
     */
    private View containerView;
    private RecyclerView recyclerView;
    private ImageView prevButton, nextButton;
    /**
     * Created in setupContent. buildIndicators reads its item count, so no dots are drawn before
     * it exists.
     */
    private WidgetListAdapter adapter;
    private LinearLayout indicatorContainer;
    private WidgetInfoServiceV4 previewWidget;

    public ArticleFullPreviewItemType(Context context) {
        super(context);
    }

    public ArticleFullPreviewItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleFullPreviewItemType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_article_full_preview;
    }

    /**
     * Any item except the last scrolls one step past the first visible item, and the last item
     * opens the sort link. The target is taken from getCurrentPosition, not from the tapped
     * position. With five items, tapping position 4 opens the article, while tapping position 1
     * with position 0 first visible scrolls to 1.
     */
    @Override
    public void onItemClick(int position) {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (position < (itemCount - 1)) {
            recyclerView.smoothScrollToPosition(getCurrentPosition() + 1);
        } else {
            if (previewWidget != null) {
                openArticle(previewWidget.getSortLinkUrl(), previewWidget);
            }

        }
    }

    @Override
    protected void initViews(View view) {
        containerView = view.findViewById(R.id.layout_navigation);
        prevButton = view.findViewById(R.id.iv_previous);
        nextButton = view.findViewById(R.id.iv_next);
        recyclerView = view.findViewById(R.id.rv_preview);
        // getCurrentPosition casts the layout manager back to LinearLayoutManager, so it must stay
        // one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorContainer = view.findViewById(R.id.ll_indicator);

        // This covers the case where setInfo ran before the views existed. It does nothing while
        // previewWidget or recyclerView is null.
        setupContent();
        // Snapping to Gravity.START settles one item at the leading edge after a drag or fling,
        // which keeps the first visible position in step with the dots and arrows.
        new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onWidgetOpen(WidgetInfoServiceV4 info, int position) {
        openInWebView(info);
    }

    @Override
    public void onSeeAll() {
        // Reads previewWidget, which stays null until setInfo runs.
        openArticle(previewWidget.getSortLinkUrl(), previewWidget);
    }

    @Override
    public void onFreemiumPurchased(WidgetFreemiumInfo item, int position) {

    }

    @Override
    public void onFreemiumRefreshed(WidgetFreemiumInfo item, int position) {

    }

    /**
     * Called from setupContent. The null checks keep it from adding a listener before both the
     * widget and the RecyclerView exist.
     */
    private void setupScrollListener() {
        if (previewWidget != null) {
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Dim the arrows at either end of the list
                        if (getCurrentPosition() == 0) {
                            prevButton.setAlpha(0.6f);
                        } else {
                            prevButton.setAlpha(1f);
                        }
                        if (getCurrentPosition() == (recyclerView.getAdapter().getItemCount() - 1)) {
                            nextButton.setAlpha(0.6f);
                        } else {
                            nextButton.setAlpha(1f);
                        }
                        // Selects the dot at the first visible position after every scroll step.
                        updateIndicators(getCurrentPosition());
                    }
                });
            }
        }
    }

    /**
     * Falls back to 0 when there is no layout manager, no adapter or no items. Otherwise
     * findFirstVisibleItemPosition can still return RecyclerView.NO_POSITION (-1) when nothing is
     * laid out.
     */
    private int getCurrentPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            return layoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Recolors the existing dots without rebuilding them. A position of -1, or one past the last
     * dot, leaves every dot unselected.
     */
    public void updateIndicators(int currentPosition) {
        if (indicatorContainer != null) {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                if (indicatorContainer.getChildAt(i) != null) {
                    if (i == currentPosition) {
                        indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.indicator_selected);
                    } else {
                        indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.indicator_unselected);
                    }
                }
            }
        }
    }

    /**
     * Clears the old dots and adds one 8dp square per item with 4dp margins on each side, so each
     * dot takes 16dp of width. Six items make a row 96dp wide. Every dot gets alpha 0.5, selected
     * or not, and nothing is drawn when the adapter is empty.
     */
    private void buildIndicators(int selectedPosition) {
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
            layoutParams.leftMargin = dpToPx(4);
            layoutParams.rightMargin = dpToPx(4);
            indicatorContainer.removeAllViews();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                View view = new View(context);
                view.setLayoutParams(layoutParams);
                if (i == selectedPosition) {
                    view.setBackgroundResource(R.drawable.indicator_selected);
                } else {
                    view.setBackgroundResource(R.drawable.indicator_unselected);
                }
                view.setAlpha(0.5f);
                indicatorContainer.addView(view, i);
            }
        }
    }

    /**
     * The cast truncates: 4dp at a density of 2.625 is 10.5 and becomes 10 pixels.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Routes clicks to onClick, which acts only on the two arrows.
     */
    private void setupClickListeners() {
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        recyclerView.setOnClickListener(this);
    }

    private void setupContent() {
        if (previewWidget != null && recyclerView != null) {
            // The third argument is true only when the widget has a non-empty sort link, since
            // TextUtils.isEmpty treats null and empty alike.
            adapter = new WidgetListAdapter(getContext(), previewWidget.getSubWidgetList(), !TextUtils.isEmpty(previewWidget.getSortLinkUrl()));
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            setupClickListeners();
            setupScrollListener();
            // Starts with the first dot selected, matching the list's initial position.
            buildIndicators(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each arrow moves one item from the first visible position and does nothing at its own
        // end. Prev at 0 and next at the last index are ignored.
        if (v == prevButton) {
            if (getCurrentPosition() > 0) {
                recyclerView.smoothScrollToPosition(getCurrentPosition() - 1);
            }
        } else if (v == nextButton) {
            if (getCurrentPosition() < recyclerView.getAdapter().getItemCount() - 1) {
                recyclerView.smoothScrollToPosition(getCurrentPosition() + 1);
            }
        }
    }

    @Override
    public void setInfo(WidgetInfoServiceV4 info) {
        // widgetInfo is not assigned here; every method of this view reads previewWidget instead.
        this.previewWidget = info;
        setupContent();
    }

    public void setNavigationVisible(boolean show){
        if (containerView != null){
            // GONE removes the navigation area from the layout instead of only hiding it.
            containerView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
