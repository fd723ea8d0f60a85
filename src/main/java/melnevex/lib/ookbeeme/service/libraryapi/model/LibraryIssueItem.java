package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

import k5.c_2;

/**
 * Wrapper for a response whose "items" array holds NewLibraryIssueInfo entries. The list starts
 * empty so a missing key does not leave it null.
 */
class LibraryIssueItem {

    @c_2("items")
    private List<NewLibraryIssueInfo> defaultList;

    public LibraryIssueItem() {
        defaultList = new ArrayList<>();
    }
}
