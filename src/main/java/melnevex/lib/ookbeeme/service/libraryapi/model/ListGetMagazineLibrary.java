/*
 * Gson model of a magazine library sync response: the "lastestSyncLibrary" text and the "items"
 * list of GetMagazineLibraryInfo entries.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListGetMagazineLibrary {
    @SerializedName("lastestSyncLibrary") private String lastestSyncLibrary;
    @SerializedName("items")private List<GetMagazineLibraryInfo> _list;

    /**
     * Starts with an empty list, so getList returns null only if the JSON gives an explicit null
     * or setList passes one.
     */
    public ListGetMagazineLibrary() {
        _list = new ArrayList<>();
    }

    public String getLastestSyncLibrary() {
        return lastestSyncLibrary;
    }

    public List<GetMagazineLibraryInfo> getList() {
        return _list;
    }

    public void setLastestSyncLibrary(String lastestSyncLibrary) {
        this.lastestSyncLibrary = lastestSyncLibrary;
    }

    public void setList(List<GetMagazineLibraryInfo> _list) {
        this._list = _list;
    }
}
