/*
 * Keeps an ordered copy of a page list that can be switched to reverse order and looked up by
 * position. Whether the page count is odd and the number of spreads (size / 2) are fixed at
 * construction.
 */
package melnevex.lib.ui.custom;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.PageInfo;

public class PageSpreads {


    private Activity activity;
    private List<PageInfo> pages = new ArrayList<>();
    private List<PageInfo> spreadPages = new ArrayList<>();

    private boolean oddPageCount;
    private int spreadCount;
    private boolean spreadMode, reversed;

    public PageSpreads(Activity activity, List<PageInfo> pages) {
        this.activity = activity;
        this.pages = pages;
        this.oddPageCount = pages.size() % 2 != 0;
        this.spreadCount = pages.size() / 2;

        rebuildSpreads();
    }

    private void rebuildSpreads() {
        spreadPages.clear();
        spreadPages.addAll(pages);
        if (this.reversed) {
            Collections.reverse(spreadPages);
        }
    }

    /**
     * Positions past the end give null; a negative position throws from List.get.
     */
    public PageInfo getPage(int position) {
        if (position > spreadPages.size() - 1) {
            return null;
        }
        return spreadPages.get(position);
    }

    /**
     * Rebuilds the copy only when the flag changes, so repeated calls with the same value keep the
     * current order.
     */
    public void setReversed(boolean reversed) {
        if (this.reversed == reversed) {
            return;
        }
        this.reversed = reversed;
        rebuildSpreads();
    }

    private void clearSpreads() {
        spreadPages.clear();
    }

    /**
     * Spread mode maps page 3 to 2*3-1 = 5; otherwise integer division maps 5 to 3 and 4 to 2.
     */
    public int pageToPosition(int pageNo, boolean spreadMode) {
        if (spreadMode) {
            return pageNo * 2 - 1;
        } else {
            return (pageNo + 1) / 2;
        }
    }

    public int getCount() {
        return spreadPages.size();
    }

    public int getPosition(PageInfo page) {
        return spreadPages.indexOf(page);
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isOddCount() {
        return oddPageCount;
    }

    public void setSpreadMode(boolean spreadMode) {
        this.spreadMode = spreadMode;
    }
}
