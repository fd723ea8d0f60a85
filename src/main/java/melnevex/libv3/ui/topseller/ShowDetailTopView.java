/*
 * Shows one horizontally scrolling strip of widgets, reports the tapped widget with its position
 * to a ShopFeatureListener, and highlights it. setInfo keeps the given list, resets the saved
 * scroll state to one entry at the start, and sets a fresh ShowDetailRowAdapter on the inflated
 * ListView, which therefore builds one row. That row holds a TwoWayView driven by
 * ShowDetailInnerAdapter, which draws each widget as a book or magazine item depending on the
 * content type passed to the constructor. The row adapter records the strip's scroll position
 * whenever the scroll state changes to anything but a fling, and restores it each time the row is
 * bound.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.verticalhorizontallistview.ScrollPosition;
import org.lucasr.twowayview.TwoWayView;

public class ShowDetailTopView extends LinearLayout {

    private List<ScrollPosition> scrollPositions = new ArrayList<ScrollPosition>();
    private List<WidgetInfo> widgetInfos = new ArrayList<WidgetInfo>();
    private ShopFeatureListener itemSelectListener;
    private ListView listView;
    private int contentType;

    public ShowDetailTopView(Context context , int contentType) {
        super(context);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(AppResources.LayoutIds.row_list_layout, this, true);
        this.contentType = contentType;
    }

    public void setInfo(List<WidgetInfo> widgetInfos){

        // The caller's list is stored as given, not copied, and is the very list the inner adapter
        // reads from.
        this.widgetInfos = widgetInfos;

        scrollPositions.clear();
        // One entry at position 0 and offset 0 makes the row adapter report a single row and shows
        // new data from its first item.
        scrollPositions.add(new ScrollPosition(0, 0));
        listView = (ListView) this.findViewById(AppResources.ViewIds.row_list);
        ShowDetailRowAdapter rowAdapter = new ShowDetailRowAdapter();
        // Setting a new adapter makes the ListView rebuild the row, so the inner adapter is
        // rebound to the new list.
        listView.setAdapter(rowAdapter);

    }

    public void setItemSelectListener(ShopFeatureListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    class ShowDetailRowAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ShowDetailRowAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return scrollPositions.size();
        }

        @Override
        public Object getItem(int i) {
            return scrollPositions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void onScrollStateChanged(TwoWayView view, int scrollState) {
            // A fling is skipped, so a position is only saved in the other states, not mid-motion.
            if (scrollState == SCROLL_STATE_FLING) {
                return;
            }

            // Save the row's scroll position so it is restored when the row is bound again
            int position = view.getFirstVisiblePosition();
            int offset;

            View v = view.getChildAt(0);
            // A partly hidden first child has a negative left edge; for example, item 2 shifted 25
            // pixels off gives position 2 and offset -25, restored later by
            // setSelectionFromOffset. An empty strip gives offset 0.
            offset = (v == null) ? 0 : v.getLeft();

            // The tag is the row index written in getView; it selects which saved state is
            // updated, here always entry 0.
            scrollPositions.get((Integer) view.getTag()).setPosition(position);
            scrollPositions.get((Integer) view.getTag()).setOffset(offset);
        }

        @Override
        public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ShowDetailRowHolder rowHolder;

            // Inflation, listener and adapter setup happen only for a new row view; a recycled one
            // brings them back through its ShowDetailRowHolder tag.
            if (view == null) {
                rowHolder = new ShowDetailRowHolder();
                view = inflater.inflate(AppResources.LayoutIds.horizontal_row_layout, viewGroup, false);
                rowHolder.listView = (TwoWayView) view.findViewById(AppResources.ViewIds.horizontal_list);
                rowHolder.listView.setOnScrollListener(this);
                rowHolder.adapter = new ShowDetailInnerAdapter();
                rowHolder.listView.setAdapter(rowHolder.adapter);
                view.setTag(rowHolder);
            } else {
                rowHolder = (ShowDetailRowHolder) view.getTag();
            }

            // The row index is stored on the inner list so scroll callbacks, which receive only
            // the TwoWayView, can find their saved state.
            rowHolder.listView.setTag(i);
            rowHolder.adapter.setItems(widgetInfos);
            rowHolder.listView.setSelectionFromOffset(scrollPositions.get(i).getPosition(), scrollPositions.get(i).getOffset());

            // The holder is copied to a final local so the click listener can reach this row's
            // inner adapter; the listener is replaced on every bind.
            final ShowDetailRowHolder clickHolder = rowHolder;
            rowHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WidgetInfo item = (WidgetInfo) parent.getItemAtPosition(position);
                    // The listener is told first, then the tapped index becomes the highlighted
                    // one; itemSelectListener must be set before any tap reaches this point.
                    itemSelectListener.onWidgetItem(item, position);
                    clickHolder.adapter.setSelectedPosition(position);
                }
            });
            return view;
        }

        class ShowDetailRowHolder {
            TwoWayView listView;
            ShowDetailInnerAdapter adapter;
        }
    }

    class ShowDetailInnerAdapter extends BaseAdapter {
        private List<WidgetInfo> items = new ArrayList<WidgetInfo>();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * -1 means no item has been tapped yet; while it holds, getView neither shows nor hides
         * any highlight, so each item keeps its layout's default.
         */
        private int selectedPosition = -1;

        public ShowDetailInnerAdapter(){
            super();
        }

        private void setItems(List<WidgetInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        private void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // Notifying a change makes every visible item rebind, so the old highlight is hidden and
            // the new one shown.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                if (contentType == ContentType.BOOK.getIntValue()) {
                    view = new ShowDetailTopViewBookItem(getContext());
                }
                else {
                    view = new ShowDetailTopViewMagazineItem(getContext());
                }
            }

            // The casts rely on contentType never changing, so a recycled view was always created
            // by the same branch above.
            if(contentType == ContentType.BOOK.getIntValue()) {
                ShowDetailTopViewBookItem bookItem = (ShowDetailTopViewBookItem) view;
                bookItem.setInfo(items.get(i));
                if(selectedPosition != -1){
                    // Example: after a tap on item 2, item 2 shows its highlight and items 0, 1, 3
                    // and beyond hide theirs as they are bound.
                    if(selectedPosition == i){
                        bookItem.showSelected();
                    }
                    else {
                        bookItem.hideSelected();
                    }
                }
            } else {
                ShowDetailTopViewMagazineItem magazineItem = (ShowDetailTopViewMagazineItem) view;
                magazineItem.setInfo(items.get(i));
                if(selectedPosition != -1){
                    if(selectedPosition == i){
                        magazineItem.showSelected();
                    }
                    else {
                        magazineItem.hideSelected();
                    }
                }

            }

            return view;
        }
    }
}
