/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager builds one tab
 * per adapter page inside the inner TabStrip and registers a PageListener. As the pager moves, the
 * listener hands the page index and scroll fraction to TabStrip, which redraws an underline
 * sliding between neighbouring tabs, and then scrolls this view so that tab sits at the start of
 * the row. setCustomTabView and the adapter must be in place before setViewPager, because the tabs
 * are built only there.
 */
package com.ixvavel.gapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, that scrolls with the pager and underlines the
 * selected tab. Tapping a tab shows its page. The tabs are built from a custom layout when one is
 * set, otherwise they are plain text views; the titles come from the pager adapter.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Underline height, converted to pixels on every draw.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    /**
     * Default text tabs get this on the sides and half of it on top and bottom; at density 2 that
     * is 32 px and 16 px.
     */
    private static final int TAB_PADDING_DP = 16;

    /**
     * The scroll view's only child; child index i is the tab of page i, which the listener and
     * scrollToTab rely on.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * 0 means no custom layout was set, so populateTabStrip builds plain TextViews.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs together are narrower than the view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Tabs are inflated from layoutResId and their title goes into the text view textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only in populateTabStrip, so a change after setViewPager affects nothing until the
        // pager is set again.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Tab i is underlined with colors[i % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        // An empty array makes TabStrip draw no underline at all.
        tabStrip.setIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the earlier tabs so that setting a pager again does not append a second set.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the strip stays empty, and scrollToTab and onPageScrolled then ignore
        // every index.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // If the layout has no view with that id, the tab gets no title but is still added
                // and clickable.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                int padding = dpToPx(TAB_PADDING_DP);
                titleView.setPadding(padding, padding / 2, padding, padding / 2);
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // Each tab's click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Tabs are added in page order, which keeps child index equal to page index.
            tabStrip.addView(tabView);
        }
        // Puts the underline under the pager's current page before any scroll event arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current page's tab into view once the row is attached to a window.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Keeps the selected tab, moved by the scroll offset, at the start of the visible row.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        // Indexes without a tab, for example before the tabs are built, do nothing.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // With a tab whose left edge is at 300 px and an offset of 60, the row scrolls to x = 360;
        // HorizontalScrollView limits the value to its scroll range.
        scrollTo(selectedChild.getLeft() + positionOffset, 0);
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The last scroll state the pager reported, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onPageScrolled(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The row moves with the swipe: halfway (0.5) across a 200 px tab gives 100 px past
            // that tab's left edge.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // A tap changes the page without scrolling, so the strip is moved here then.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
        }
    }

    /**
     * The row of tab views, drawing the indicator under the selected tab and sliding it towards
     * the next tab while the pager scrolls.
     */
    private class TabStrip extends LinearLayout {
        /**
         * The index of the page and the fraction (0 up to below 1) towards the next page, set by
         * onPageScrolled and read by onDraw.
         */
        private final Paint indicatorPaint = new Paint();
        private int[] indicatorColors = {0xFF33B5E5};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the underline would never appear.
            setWillNotDraw(false);
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
            invalidate();
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With no tabs or no colours there is nothing to draw.
            if (getChildCount() == 0 || indicatorColors.length == 0) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // Colours repeat: with 3 colours, tab 4 uses colours[1].
            int color = indicatorColors[selectedPosition % indicatorColors.length];
            // The last tab has no next tab to slide towards.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTitle = getChildAt(selectedPosition + 1);
                // A linear blend between the two tabs: a left edge of 0, a next left edge of 200
                // and an offset of 0.25 give 50; the right edge is blended the same way.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(color);
            int height = getHeight();
            // The band is drawn along the bottom of the strip.
            canvas.drawRect(left, height - dpToPx(INDICATOR_HEIGHT_DP), right, height, indicatorPaint);
        }
    }
}
