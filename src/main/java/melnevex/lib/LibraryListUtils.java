/*
 * Static helpers that narrow or group library items and magazine issues. The filters return new
 * lists in input order, while sortByIssueDate reorders the caller's own list. The two deprecated
 * methods leave ordering to SortComparator, with sort types 1 and 0. mergeGroupedItems and
 * latestIssuePerHead both collapse items that share a code into one entry: the first keeps the
 * first item seen, and the second keeps the newest issue.
 */
package melnevex.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import sorting.SortComparator;

public class LibraryListUtils
{
    /**
     * Returns the same list object it receives, sorted in place, so the caller's list is changed
     * as well.
     */
    @Deprecated
    public static List<MagazineIssueInfo> sortByIssueDate(List<MagazineIssueInfo> unsortedList)
    {
        List<MagazineIssueInfo> additionals = unsortedList;
        SortComparator sortComparator = new SortComparator();
        sortComparator.setSortType(1);
        Collections.sort(additionals,sortComparator);
        return additionals;
    }

    public static List<UserLibraryInfo> filterBySeriesCode(List<UserLibraryInfo> itemList, String seriesCode)
    {
        // A null series code returns the input list itself. Otherwise, items whose series code is
        // null or different are left out.
        if (seriesCode==null) return itemList;
        List<UserLibraryInfo> result = new ArrayList<>();
        for (UserLibraryInfo item: itemList)
        {
            if (item.getBookSeriesCode()==null) continue;
            if (seriesCode.equals(item.getBookSeriesCode()))
            {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Keeps every non-groupable item, and keeps only the first groupable item for each key. Books
     * group by series code and other items by magazine code, so a book never merges with a
     * non-book. For example, two issues of magazine M followed by one of M2 give two entries: the
     * first M and the M2.
     */
    public static List<UserLibraryInfo> mergeGroupedItems(List<UserLibraryInfo> itemList)
    {
        List<UserLibraryInfo> result = new ArrayList<>();
        for (UserLibraryInfo item: itemList)
        {
            // Ignore group when canHaveGroup == false
            if (!item.canHaveGroup())
            {
                result.add(item);
                continue;
            }

            // Fill in to result
            boolean found = false;
            for (UserLibraryInfo ex: result)
            {
                boolean isBothBook = ex.isBookType() && item.isBookType();
                boolean isBothGroupable = ex.canHaveGroup() && item.canHaveGroup();

                boolean isMerged = false;

                if ((!isBothBook && isBothGroupable && ex.getMagazineCode().equals(item.getMagazineCode())))
                {
                    isMerged = true;

                    item.getPurchaseDate();
                }

                if (isBothBook && isBothGroupable && ex.getBookSeriesCode().equals(item.getBookSeriesCode()))
                {
                    isMerged = true;
                }

                if (isMerged)
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                result.add(item);
            }
        }
        return result;
    }

    public static List<UserLibraryInfo> filterByMagazineCode(List<UserLibraryInfo> itemList, String magazineCode)
    {
        // Same contract as filterBySeriesCode, keyed on the magazine code instead.
        if (magazineCode==null) return itemList;
        List<UserLibraryInfo> result = new ArrayList<>();
        for (UserLibraryInfo item: itemList)
        {
            if (item.getMagazineCode()==null) continue;
            if (magazineCode.equals(item.getMagazineCode()))
            {
                result.add(item);
            }
        }
        return result;
    }

    @Deprecated
    public static List<MagazineIssueInfo> latestIssuePerHead(List<MagazineIssueInfo> allList)
    {
        MagazineIssueInfo issue;
        int i,len;
        int j,len_latest;
        boolean done;
        MagazineIssueInfo latest;
        List<MagazineIssueInfo> latestList=new ArrayList<MagazineIssueInfo>();
        len=allList.size();
        for (i=0;i<len;i++){
            issue=allList.get(i);
            done=false;
            len_latest=latestList.size();
            for (j = 0; j < len_latest; j++) {
                latest=latestList.get(j);
                // Keeps one issue per head code in first-seen order until the final sort. A later
                // issue replaces the kept one only when it has a date and the kept one has no date
                // or an earlier date, so with equal dates the first issue stays.
                if (latest.getHeadCode().equals(issue.getHeadCode())){
                    if (issue.getIssueDate()!=null) {
                        // an issue without a date counts as older than one with a date
                        if (latest.getIssueDate()==null || issue.getIssueDate().after(latest.getIssueDate())) {
                            //replace with the current issue
                            latestList.set(j,issue);
                        }
                    }
                    done=true;
                    break;
                }
            }
            if (!done){
                //add new head
                latestList.add(issue);
            }
        }
        SortComparator sortComparator = new SortComparator();
        sortComparator.setSortType(0);
        Collections.sort(latestList,sortComparator);
        return latestList;
    }

    public static List<MagazineIssueInfo> filterByHeadCode(List<MagazineIssueInfo> allList, String filterKey)
    {
        int size, i;
        MagazineIssueInfo issue;

        List<MagazineIssueInfo> subList = new ArrayList<MagazineIssueInfo>();
        size = allList.size();
        for (i = 0; i < size; i++) {
            issue = allList.get(i);
            // filterKey must be non-null, since equals is called on it; issues whose head code is
            // null never match.
            if (filterKey.equals(issue.getHeadCode())) {
                subList.add(issue);
            }
        }
        return subList;
    }
}
