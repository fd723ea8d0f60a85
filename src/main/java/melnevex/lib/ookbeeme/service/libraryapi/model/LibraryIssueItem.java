/*
 * Gson wrapper holding a response's "items" array as NewLibraryIssueInfo entries, starting as an
 * empty list.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

class LibraryIssueItem {

    @SerializedName("items")
    private List<NewLibraryIssueInfo> defaultList;

    public LibraryIssueItem() {
        defaultList = new ArrayList<>();
    }
}
