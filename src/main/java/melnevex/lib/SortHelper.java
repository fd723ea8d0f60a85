package melnevex.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Orders of the library shelf.
 */
public class SortHelper {

    private SortHelper() {
    }

    /**
     * The items in place, ordered by title from A to Z regardless of case.
     */
    public static ArrayList<UserLibraryInfo> sortByTitle(ArrayList<UserLibraryInfo> items) {
        Collections.sort(items, new Comparator<UserLibraryInfo>() {
            @Override
            public int compare(UserLibraryInfo lhs, UserLibraryInfo rhs) {
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });
        return items;
    }
}
