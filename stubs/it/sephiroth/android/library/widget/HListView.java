// Stand-in for HListView (it.sephiroth, not served): the horizontal list, with fixed header views before and footer views after the adapter's items.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AbsHListView {

    private static final class FixedViewInfo {
        final View view;
        final Object data;
        final boolean isSelectable;

        FixedViewInfo(View view, Object data, boolean isSelectable) {
            this.view = view;
            this.data = data;
            this.isSelectable = isSelectable;
        }
    }

    private final List<FixedViewInfo> mHeaderViewInfos = new ArrayList<>();
    private final List<FixedViewInfo> mFooterViewInfos = new ArrayList<>();
    /** The adapter given to setAdapter, before any wrapping. */
    private ListAdapter mItemAdapter;

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a view shown before the items; data is what the adapter gives for its position. */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaderViewInfos.add(new FixedViewInfo(v, data, isSelectable));
        if (mItemAdapter != null) {
            setAdapter(mItemAdapter);
        }
    }

    /** Adds a view shown after the items; data is what the adapter gives for its position. */
    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooterViewInfos.add(new FixedViewInfo(v, data, isSelectable));
        if (mItemAdapter != null) {
            setAdapter(mItemAdapter);
        }
    }

    /** With header or footer views, the list shows the adapter wrapped between them. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mItemAdapter = adapter;
        if (adapter != null && (!mHeaderViewInfos.isEmpty() || !mFooterViewInfos.isEmpty())) {
            setListAdapter(new HeaderViewListAdapter(adapter));
        } else {
            setListAdapter(adapter);
        }
    }

    private final class HeaderViewListAdapter implements ListAdapter {

        private final ListAdapter adapter;

        HeaderViewListAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headers() {
            return mHeaderViewInfos.size();
        }

        @Override
        public int getCount() {
            return headers() + adapter.getCount() + mFooterViewInfos.size();
        }

        private FixedViewInfo fixed(int position) {
            if (position < headers()) {
                return mHeaderViewInfos.get(position);
            }
            int footer = position - headers() - adapter.getCount();
            return footer >= 0 ? mFooterViewInfos.get(footer) : null;
        }

        @Override
        public Object getItem(int position) {
            FixedViewInfo info = fixed(position);
            return info != null ? info.data : adapter.getItem(position - headers());
        }

        @Override
        public long getItemId(int position) {
            return fixed(position) != null ? -1 : adapter.getItemId(position - headers());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedViewInfo info = fixed(position);
            return info != null ? info.view : adapter.getView(position - headers(), convertView, parent);
        }

        /** Header and footer views are never recycled (a negative type). */
        @Override
        public int getItemViewType(int position) {
            return fixed(position) != null ? -2 : adapter.getItemViewType(position - headers());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        /**
         * Counts header and footer views too, so a list with only headers is not empty here,
         * whereas Android's HeaderViewListAdapter asks only the wrapped adapter whether it is
         * empty.
         */
        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Always false in this stub; Android's HeaderViewListAdapter returns true when every
            // header and footer is selectable and the wrapped adapter reports all its items
            // enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedViewInfo info = fixed(position);
            return info != null ? info.isSelectable : adapter.isEnabled(position - headers());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
