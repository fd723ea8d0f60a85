// Stand-in for QuickReturn's list listener (etiennelawlor, not served): slides the quick-return footer as an AbsListView scrolls.
package com.etiennelawlor.quickreturn.library.listeners;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

import java.util.ArrayList;
import java.util.List;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final QuickReturnTracker tracker;
    private final List<AbsListView.OnScrollListener> extraListeners = new ArrayList<>();
    /** Heights of the rows seen so far, by position, to tell how far the list is scrolled. */
    private final SparseIntArray rowHeights = new SparseIntArray();
    private int prevScrollY;

    private QuickReturnListViewOnScrollListener(Builder builder) {
        tracker = new QuickReturnTracker(builder.footer, builder.minFooterTranslation, builder.snappable);
    }

    public void registerExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        extraListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            tracker.onIdle();
        }
        for (AbsListView.OnScrollListener listener : extraListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollY = getScrollY(view);
        tracker.onScrolled(prevScrollY - scrollY);
        prevScrollY = scrollY;
        for (AbsListView.OnScrollListener listener : extraListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private int getScrollY(AbsListView view) {
        View first = view.getChildAt(0);
        if (first == null) {
            return 0;
        }
        int firstPosition = view.getFirstVisiblePosition();
        for (int i = 0; i < view.getChildCount(); i++) {
            rowHeights.put(firstPosition + i, view.getChildAt(i).getHeight());
        }
        int scrollY = -first.getTop();
        for (int position = 0; position < firstPosition; position++) {
            scrollY += rowHeights.get(position, first.getHeight());
        }
        return scrollY;
    }

    public static class Builder {

        private View footer;
        private int minFooterTranslation;
        private boolean snappable;

        /** Only the footer type is moved by this stand-in's listeners. */
        public Builder(QuickReturnViewType quickReturnViewType) {
        }

        public Builder footer(View footer) {
            this.footer = footer;
            return this;
        }

        public Builder minFooterTranslation(int minFooterTranslation) {
            this.minFooterTranslation = minFooterTranslation;
            return this;
        }

        public Builder isSnappable(boolean isSnappable) {
            snappable = isSnappable;
            return this;
        }

        public QuickReturnListViewOnScrollListener build() {
            return new QuickReturnListViewOnScrollListener(this);
        }
    }
}
