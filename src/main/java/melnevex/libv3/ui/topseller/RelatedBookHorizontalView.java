/*
 * Shows one horizontally scrolling row of related items inside a vertical list, and turns a tap on
 * an item into a search request. setInfo copies the given widgets and resets the saved scroll
 * state to a single entry at the start. It then installs a fresh RowAdapter on the inflated
 * ListView; because the row count is the size of scrollPositions, exactly one row is built. That
 * row holds a TwoWayView whose BackIssueAdapter draws each widget as a book or magazine cell,
 * chosen by the content type given to the constructor. RowAdapter also listens to the row's
 * scrolling and stores its position, so rebinding the row puts it back where the user left it.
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

import backissue.BackIssueInfo;

public class RelatedBookHorizontalView extends LinearLayout {

    /**
     * One saved scroll state per vertical row, indexed by the row position that getView stores as
     * the TwoWayView's tag; setInfo leaves exactly one entry.
     */
    private List<ScrollPosition> scrollPositions = new ArrayList<ScrollPosition>();
    private List<WidgetInfo> widgetInfos = new ArrayList<WidgetInfo>();
    private ShopFeatureListener itemSelectListener;
    private ListView listView;
    private int contentType;

    public RelatedBookHorizontalView(Context context , int contentType) {
        super(context);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(AppResources.LayoutIds.row_list_layout, this, true);
        this.contentType = contentType;

    }

    public void setInfo(List<WidgetInfo> backIssueInfos){
        this.widgetInfos.clear();
        // The widgets are copied into this view's own list, and that same list object is handed to
        // each row's inner adapter, so the instance stays the same across calls.
        this.widgetInfos.addAll(backIssueInfos);

        scrollPositions.clear();
        // Starting at position 0 with offset 0 means a new data set is shown from its first item,
        // and the single entry makes RowAdapter report one row.
        scrollPositions.add(new ScrollPosition(0, 0));
        listView = (ListView) this.findViewById(AppResources.ViewIds.row_list);
        RowAdapter rowAdapter = new RowAdapter();
        // A new adapter on each call makes the ListView rebuild its row, which rebinds the inner
        // list to the new widgets.
        listView.setAdapter(rowAdapter);
    }

    public void setItemSelectListener(ShopFeatureListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    class RowAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public RowAdapter() {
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
            // The left edge of the first visible child is zero or negative when it is partly
            // scrolled off; for example, item 3 cut by 40 pixels gives position 3 and offset -40,
            // which setSelectionFromOffset later restores. With no children the offset falls back
            // to 0.
            offset = (v == null) ? 0 : v.getLeft();

            // The tag holds the row index set in getView, so it must be set before any scroll
            // event arrives; with one row it is 0.
            scrollPositions.get((Integer) view.getTag()).setPosition(position);
            scrollPositions.get((Integer) view.getTag()).setOffset(offset);
        }

        @Override
        public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RowHolder rowHolder;

            // A new row view gets its TwoWayView, scroll listener and inner adapter once; a
            // recycled row keeps them in its RowHolder tag, so only the binding below is repeated.
            if (view == null) {
                rowHolder = new RowHolder();
                view = inflater.inflate(AppResources.LayoutIds.horizontal_row_layout, viewGroup, false);
                rowHolder.listView = (TwoWayView) view.findViewById(AppResources.ViewIds.horizontal_list);
                rowHolder.listView.setOnScrollListener(this);
                rowHolder.adapter = new BackIssueAdapter();
                rowHolder.listView.setAdapter(rowHolder.adapter);
                view.setTag(rowHolder);
            } else {
                rowHolder = (RowHolder) view.getTag();
            }

            // Tagging the inner list with the row index ties later scroll callbacks to the right
            // entry of scrollPositions, even after the row view is recycled for another index.
            rowHolder.listView.setTag(i);
            rowHolder.adapter.setItems(widgetInfos);
            rowHolder.listView.setSelectionFromOffset(scrollPositions.get(i).getPosition(), scrollPositions.get(i).getOffset());

            rowHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WidgetInfo item = (WidgetInfo) parent.getItemAtPosition(position);
                    // The tapped widget's id from its link URL is passed on as search text;
                    // setItemSelectListener must have been called before the first tap, since the
                    // listener is used directly.
                    itemSelectListener.onSearchText(item.getIdFromLinkURL());
                }
            });
            return view;
        }

        class RowHolder {
            TwoWayView listView;
            BackIssueAdapter adapter;
        }
    }

    class BackIssueAdapter extends BaseAdapter {
        private List<WidgetInfo> items = new ArrayList<WidgetInfo>();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public BackIssueAdapter (){
            super();
        }

        private void setItems(List<WidgetInfo> items) {
            this.items = items;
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
                // contentType is fixed in the constructor, so every cell in this view is either a
                // book item or a magazine item.
                if (contentType == ContentType.BOOK.getIntValue()) {
                    view = new BackIssueBookItem(getContext());
                }
                else{
                    view = new BackIssueMagazineItem(getContext());
                }
            }
            if(contentType == ContentType.BOOK.getIntValue()) {
                // The instanceof check skips binding when a recycled view is of the other kind;
                // each cell is bound with a BackIssueInfo built from its widget.
                if (view instanceof BackIssueBookItem) {
                    BackIssueBookItem bookItem = (BackIssueBookItem) view;
                    bookItem.setbackissueInfo(new BackIssueInfo(items.get(i)));
                }
            }else{
                if (view instanceof BackIssueMagazineItem) {
                    BackIssueMagazineItem magazineItem = (BackIssueMagazineItem) view;
                    magazineItem.setbackissueInfo(new BackIssueInfo(items.get(i)));
                }
            }

            return view;
        }
    }

}
