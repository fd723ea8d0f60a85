/*
 * Wraps the items array of the collection response as a list of CollectionLibraryInfo. The
 * constructor starts with an empty list, which Gson replaces when it parses items.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CollectionLibraryListInfos {
    @SerializedName("items")
    private List<CollectionLibraryInfo> _list;

    public CollectionLibraryListInfos() {
        _list = new ArrayList<>();
    }

    public List<CollectionLibraryInfo> getList() {
        return _list;
    }

    public void setList(List<CollectionLibraryInfo> _list) {
        this._list = _list;
    }
}
