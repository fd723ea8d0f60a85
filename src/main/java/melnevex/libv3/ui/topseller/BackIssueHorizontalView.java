/*
 * Shows a list of books as a horizontally scrolling shelf nested inside a vertical ListView.
 * setInfo copies the books and rebuilds the outer adapter with one shelf row. Each row hosts a
 * TwoWayView whose BookAdapter creates book or magazine item views depending on the content type
 * given at construction. The outer adapter also listens to row scrolls and stores each row's
 * position and pixel offset, so a recycled row is restored where the user left it. Taps on a book
 * go to the listener set through setItemSelectListener.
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

import backissue.BackIssueWrapper;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.verticalhorizontallistview.ScrollPosition;
import org.lucasr.twowayview.TwoWayView;

public class BackIssueHorizontalView extends LinearLayout {
    private ListView listView;

    /**
     * One saved scroll position per shelf row; its size is the outer row count.
     */
    private List<ScrollPosition> positions = new ArrayList<>();

    private ShopFeatureListener itemSelectListener;
    private int contentType;
    private List<BookInfo> books = new ArrayList<>();

    public BackIssueHorizontalView(Context context, int pContentType) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.if_shelf_item_view, this, true);
        contentType = pContentType;
    }

    public void setInfo(List<BookInfo> books) {
        this.books.clear();
        this.books.addAll(books);
        positions.clear();
        // Exactly one row, starting at the first item with no offset.
        positions.add(new ScrollPosition(0, 0));
        // The list view gets a fresh adapter on every call, and the positions were just reset, so
        // earlier row scroll state is dropped.
        listView = (ListView) findViewById(R.id.shelf_list);
        ShelfAdapter adapter = new ShelfAdapter();
        listView.setAdapter(adapter);
    }

    class ShelfAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        class ShelfRowHolder {
            TwoWayView list;
            BookAdapter adapter;
        }

        @Override
        public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(TwoWayView view, int scrollState) {
            // record the first visible item and its offset for this row
            if (scrollState != SCROLL_STATE_FLING) {
                // Reached only when not flinging. The first child's left edge gives the offset,
                // for example -40 when the first visible book is scrolled 40 px off the left; with
                // no children it is 0.
                int firstItemPosition = view.getFirstVisiblePosition();
                View firstVisibleView = view.getChildAt(0);
                int itemOffset = firstVisibleView != null ? firstVisibleView.getLeft() : 0;
                // The row index stored as the tag in getView selects which saved position to
                // update.
                positions.get((Integer) view.getTag()).setPosition(firstItemPosition);
                positions.get((Integer) view.getTag()).setOffset(itemOffset);
            }
        }

        @Override
        public int getCount() {
            return positions.size();
        }

        @Override
        public Object getItem(int position) {
            return positions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ShelfRowHolder rowHolder;
            // New rows build their TwoWayView and BookAdapter once and keep them in the tag;
            // recycled rows reuse them.
            if (view == null) {
                rowHolder = new ShelfRowHolder();
                view = inflater.inflate(R.layout.if_item_row, parent, false);
                rowHolder.list = (TwoWayView) view.findViewById(R.id.row_list);
                rowHolder.list.setOnScrollListener(this);
                rowHolder.adapter = new BookAdapter();
                rowHolder.list.setAdapter(rowHolder.adapter);
                view.setTag(rowHolder);
            } else {
                rowHolder = (ShelfRowHolder) view.getTag();
            }
            // Retagged on every bind because a recycled row view can serve a different position.
            rowHolder.list.setTag(position);
            rowHolder.adapter.setBooks(books);
            // Restores the saved first item and offset for this row.
            rowHolder.list.setSelectionFromOffset(positions.get(position).getPosition(), positions.get(position).getOffset());
            rowHolder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from the row's BookAdapter, so it is the BookInfo at that
                    // index.
                    BookInfo book = (BookInfo) parent.getItemAtPosition(position);
                    itemSelectListener.onBookSelected(book, position);
                }
            });
            return view;
        }
    }

    /**
     * Supplies the book item views for one shelf row.
     */
    class BookAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private List<BookInfo> books = new ArrayList<>();

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void setBooks(List<BookInfo> books) {
            // Keeps the outer list object itself, so setInfo's clear and refill change what this
            // adapter shows.
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // New views are chosen by content type: BOOK gives a book item and any other type a
            // magazine item; the same test below picks the cast.
            if (view == null) {
                if (contentType == ContentType.BOOK.getIntValue()) {
                    view = new BackIssueBookItem(getContext());
                } else {
                    view = new BackIssueMagazineItem(getContext());
                }
            }
            // Each book is wrapped as a BackIssueWrapper to match the item views' model type.
            if (contentType == ContentType.BOOK.getIntValue()) {
                ((BackIssueBookItem) view).setbackissueInfo(new BackIssueWrapper(books.get(position)));
            } else {
                ((BackIssueMagazineItem) view).setbackissueInfo(new BackIssueWrapper(books.get(position)));
            }
            return view;
        }
    }

    public void setItemSelectListener(ShopFeatureListener listener) {
        itemSelectListener = listener;
    }
}
