// Stand-in for QuickReturn's RecyclerView listener (etiennelawlor, not served): slides the quick-return footer as a RecyclerView scrolls.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

import java.util.ArrayList;
import java.util.List;

public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final QuickReturnTracker tracker;
    private final int columnCount;
    private final List<RecyclerView.OnScrollListener> extraListeners = new ArrayList<>();
    private int prevScrollY;

    private QuickReturnRecyclerViewOnScrollListener(Builder builder) {
        tracker = new QuickReturnTracker(builder.footer, builder.minFooterTranslation, builder.snappable);
        columnCount = builder.columnCount;
    }

    public void registerExtraOnScrollListener(RecyclerView.OnScrollListener listener) {
        extraListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            tracker.onIdle();
        }
        for (RecyclerView.OnScrollListener listener : extraListeners) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int scrollY = getScrollY(recyclerView);
        tracker.onScrolled(prevScrollY - scrollY);
        prevScrollY = scrollY;
        for (RecyclerView.OnScrollListener listener : extraListeners) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }

    /** Rows above the first shown one, counted columnCount items to a row, times its height, plus how much of it is hidden. */
    private int getScrollY(RecyclerView recyclerView) {
        View first = recyclerView.getChildAt(0);
        if (first == null) {
            return 0;
        }
        int position = recyclerView.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return prevScrollY;
        }
        return position / columnCount * first.getHeight() - first.getTop();
    }

    public static class Builder {

        private View footer;
        private int minFooterTranslation;
        private int columnCount = 1;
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

        public Builder columnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder isSnappable(boolean isSnappable) {
            snappable = isSnappable;
            return this;
        }

        public QuickReturnRecyclerViewOnScrollListener build() {
            return new QuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}
