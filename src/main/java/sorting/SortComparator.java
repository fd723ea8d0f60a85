package sorting;

import java.util.Comparator;
import java.util.Date;

import melnevex.lib.v3.data.MagazineIssueInfo;

/**
 * Orders issues for the library lists: by the catalog's sort index (sort type 0, the default), or
 * by issue date, newest first (sort type 1). Issues without a date come last.
 */
public class SortComparator implements Comparator<MagazineIssueInfo> {

    public static final int SORT_BY_INDEX = 0;
    public static final int SORT_BY_ISSUE_DATE = 1;

    private int sortType = SORT_BY_INDEX;

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(MagazineIssueInfo first, MagazineIssueInfo second) {
        if (sortType == SORT_BY_ISSUE_DATE) {
            Date firstDate = first.getIssueDate();
            Date secondDate = second.getIssueDate();
            if (firstDate == null || secondDate == null) {
                return firstDate == null ? (secondDate == null ? 0 : 1) : -1;
            }
            return secondDate.compareTo(firstDate);
        }
        return Integer.compare(first.getSortIndex(), second.getSortIndex());
    }
}
