/*
 * GridView that feeds ThumbnailItemViewScroll rows from an internal adapter, two ThumbnailInfo
 * entries per row. setDataList stores the list and the counts the adapter reads, then refreshes
 * the grid. Scroll callbacks record the visible items, and once scrolling stops, updateLoadedRange
 * adds and removes entries in loadedThumbnails around them. The raw press point stored by
 * onTouchEvent lets onItemClick find which half of a row was tapped. A static rotation flag and
 * saved position, shared by every instance, drive a one-time selection restore in onItemSelected.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.ui.listener.ItemClickListener;

/**
 * Grid of two-thumbnail items: item 0 holds only thumbnail 0 on its right, item i holds thumbnails
 * 2i-1 and 2i, and the last item holds its left one and, with an odd count, its right one.
 */
public class ThumbnailGridView extends GridView
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Static, so the value outlives any single grid and is shared by all of them.
     */
    private static int backupPosition;
    private static boolean rotating;

    /**
     * item = 1 page consisted of every 2 pages that passed through this GridView.
     */
    private int currentIndex, pageCount, itemCount;
    private int clickedPosition;
    private float scrollRatio = 0.0f;
    private long lastTapTime = 0;
    private boolean ready = false;
    private Handler handler = new Handler();

    private BaseAdapter adapter;
    private Context context;
    private ThumbnailItemViewScroll itemView;
    private List<ThumbnailInfo> thumbnails;
    private List<ThumbnailInfo> loadedThumbnails;
    private ItemClickListener thumbnailListener;

    private int maxStandBy = 21;
    /**
     * Split evenly, this adds 5 items on each side of the visible range; preloadRange counts
     * thumbnails on each side in shiftWindow.
     */
    private int preloadDistance = 10;
    private final int preloadRange = 20;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, read in onItemClick.
     */
    int touchX, touchY;

    /**
     * loadedStart and loadedEnd are the item bounds of the loaded range; both start at 0.
     */
    private int firstVisible, visibleCount, loadedStart, loadedEnd;

    public ThumbnailGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbnails = new ArrayList<>();
        this.loadedThumbnails = new ArrayList<>();
        this.context = context;
        setLongClickable(false);
        setHorizontalFadingEdgeEnabled(false);
        setOnItemSelectedListener(this);
        setOnItemClickListener(this);
        setOnScrollListener(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public ThumbnailInfo getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A recycled view is reused and overwritten by setInfo; with an empty list setInfo
                // is not called, so a recycled row keeps its old content.
                ThumbnailItemViewScroll itemView = (ThumbnailItemViewScroll) (view == null ? createItemView() : view);
                // Example with 4 thumbnails: pageCount is 3, item 1 gets thumbnails 1 and 2, and
                // item 2 gets 3 and null because index 4 equals the size.
                int index = i * 2;
                if (!thumbnails.isEmpty()) {
                    if (i == 0) {
                        itemView.setInfo(null, thumbnails.get(index));
                    } else if (i == pageCount - 1) {
                        itemView.setInfo(thumbnails.get(index - 1), index < thumbnails.size() ? thumbnails.get(index) : null);
                    } else {
                        itemView.setInfo(thumbnails.get(index - 1), thumbnails.get(index));
                    }
                }
                return itemView;
            }
        };
        setAdapter(adapter);
    }

    private ThumbnailItemViewScroll createItemView() {
        ThumbnailItemViewScroll itemView = new ThumbnailItemViewScroll(getContext());
        itemView.setGravity(Gravity.CENTER);
        return itemView;
    }

    private void shiftWindow(final int index) {
        ///////// recursively called
        if (index - currentIndex > 1) {
            shiftWindow(index - 1);
        } else if (index - currentIndex < -1) {
            shiftWindow(index + 1);
        }
        final int newPage = index * 2 - 1;
        int pagesBefore = newPage - preloadRange;
        int pagesAfter = newPage + preloadRange + 1;
        // Near either end the window stays put and currentIndex keeps its old value. Example: item
        // 15 gives page 29, so thumbnails 9 through 50 are touched and the list must hold more
        // than 51.
        if (pagesBefore < 0 || pagesAfter >= thumbnails.size() - 1) {
            return;
        }

        // Moving forward to item 15 loads thumbnails 49 and 50 and drops 9 and 10; moving backward
        // does the mirror image.
        if (currentIndex < index) { // scroll forward
            loadItem(newPage + preloadRange);                // [ ... page + preloadRange]
            loadItem(newPage + preloadRange + 1);
            unloadItem(newPage - preloadRange);                // // unload previous page
            unloadItem(newPage - preloadRange + 1);
            currentIndex = index;
        } else if (currentIndex > index) { // scroll backward
            loadItem(newPage - preloadRange);        // load previous page                [page - preloadRange, ]
            loadItem(newPage - preloadRange + 1);
            unloadItem(newPage + preloadRange);            // unload ahead page				[ ..., page + preloadRange]
            unloadItem(newPage + preloadRange + 1);
            currentIndex = index;
        }
    }

    /**
     * ArrayList.add keeps duplicates, so loading a thumbnail twice lists it twice and one unload
     * removes only one copy.
     */
    private void loadItem(int index) {
        ThumbnailInfo info = thumbnails.get(index);
        loadedThumbnails.add(info);
    }

    private void unloadItem(int index) {
        ThumbnailInfo info = thumbnails.get(index);
        loadedThumbnails.remove(info);
    }

    /**
     * Widens the visible items by preloadDistance / 2 on each side, clamped to 0..pageCount-1;
     * visible 8..13 with 15 items gives 3..14. A range that misses the loaded one is reloaded
     * whole. An overlapping one is adjusted at its edges. When start equals loadedStart, nothing
     * changes even if end moved.
     */
    private void updateLoadedRange(final int firstPage, final int lastPage) {
        int start = firstPage - (preloadDistance / 2);
        int end = lastPage + (preloadDistance / 2);
        if (start < 0)
            start = 0;
        if (end > pageCount - 1)
            end = pageCount - 1;
        if (end < loadedStart) {
            System.out.println(" step1");
            // no overlap with current range
            clearLoadedItems();
            loadRange(start, end);
            loadedStart = start;
            loadedEnd = end;

        } else if (start > loadedEnd) {
            // no overlap with current range
            System.out.println(" step2");
            clearLoadedItems();
            loadRange(start, end);
            loadedStart = start;
            loadedEnd = end;

        } else if (start != loadedStart) {
            // Moving back: items from start up to loadedStart are loaded and the old part after
            // end is released.
            if (end > loadedStart && loadedStart > start) {
                System.out.println(" step3");
                // unload partial old range, load partial new range
                unloadRange(end + 1, loadedEnd);
                loadedEnd = end;
                loadRange(start, loadedStart);
                loadedStart = start;

            } else if (start < loadedEnd && loadedEnd < end) {
                System.out.println(" step4");
                // unload partial old range, load partial new range
                unloadRange(loadedStart, start);
                loadedStart = start;
                loadRange(loadedEnd, end);
                loadedEnd = end;
            } else {
                // Any other overlap only records the new bounds without loading or releasing
                // anything.
                loadedStart = start;
                loadedEnd = end;
            }

        }

    }

    /**
     * End-exclusive, loading items start through end-1; each goes through loadPage, so it adds
     * that item's two thumbnails.
     */
    private void loadRange(int start, int end) {
        int index = start;
        while (index < end) {
            loadPage(index);
            index++;
        }
    }

    /**
     * Also end-exclusive, but each index goes straight to unloadItem, which reads it as a
     * thumbnail index rather than an item number.
     */
    private void unloadRange(int start, int end) {
        int index = start;
        while (index < end) {
            unloadItem(index);
            index++;
        }
    }

    private void clearLoadedItems() {
        loadedThumbnails.clear();
    }

    public void releaseThumbnails() {
        for (ThumbnailInfo info : loadedThumbnails) {
        }
        loadedThumbnails.clear();
    }

    public int getClickedPosition() {
        return clickedPosition;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Sets the thumbnails; each grid item shows two of them side by side.
     *
     * @param thumbnails list to be set
     */
    public void setDataList(final List<ThumbnailInfo> thumbnails) {
        // A leading single plus one item per pair: 5 thumbnails give 3 items, 4 also give 3, and
        // an empty list gives 1.
        this.pageCount = thumbnails.size() / 2 + 1;
        this.itemCount = thumbnails.size();
        this.thumbnails = thumbnails;
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void invalidateData() {
        adapter.notifyDataSetInvalidated();
    }

    /**
     * load thumbnails immediately. Do not preload.
     *
     * @param page page no. to load
     */
    public void loadPage(int page) {
        // Page 3 loads thumbnails 5 and 6; page 0 loads only 0, because -1 fails the first check.
        int before = page * 2;
        int after = before - 1;
        if (after > 0) {
            loadItem(after);
        }
        if (before < itemCount) {
            loadItem(before);
        }
    }

    public void setBackupPosition(int backupPosition) {
        ThumbnailGridView.backupPosition = backupPosition;
    }

    /**
     * Sets the same static flag as setOnRotation.
     */
    public void setHaveingRotate(boolean rotating) {
        ThumbnailGridView.rotating = rotating;
    }

    public void setMaxStandBy(int maxStandBy) {
        this.maxStandBy = maxStandBy;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ThumbnailItemViewScroll itemView = (ThumbnailItemViewScroll) view;
        // Falls back to the row itself when neither thumbnail contains the press point;
        // clickedPosition changes only when a listener is set.
        View targetView = itemView.viewAt(touchX, touchY);
        if (thumbnailListener != null) {
            clickedPosition = i;
            thumbnailListener.onItemClick(targetView, itemView);
        }
    }

    // restores the saved selection once after a rotation
    @Override
    public void onItemSelected(AdapterView<?> view, View view2, int index, long l) {

        // A saved position of 0 or less is not applied, but the flag is still cleared, so a
        // restore is tried on the first selection event only.
        if (rotating) {

            // The saved position is used as the grid index and then set to -10, so it
            // is not applied again.
            if (backupPosition > 0) {
                setSelection(backupPosition);
                backupPosition = -10;
            }
            rotating = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        firstVisible = i;
        visibleCount = i2;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

        // Loading waits until scrolling stops; for example, first item 4 with 6 visible updates
        // items 4 through 9.
        if (i == OnScrollListener.SCROLL_STATE_IDLE) {
            System.out.println(" do decode thumbnail first = " + firstVisible + " end " + (firstVisible + visibleCount - 1));
            updateLoadedRange(firstVisible, firstVisible + visibleCount - 1);
        }
    }

    public void setOnRotation(boolean b) {
        rotating = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the press is recorded; the event still goes to GridView, which later reports the
        // click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
        }
        return super.onTouchEvent(ev);
    }

    public void setThumbnailListener(ItemClickListener listener) {
        this.thumbnailListener = listener;
    }

}
