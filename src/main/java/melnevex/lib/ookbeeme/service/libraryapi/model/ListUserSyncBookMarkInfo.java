/*
 * Wraps the bookmark list that Gson reads from the JSON key items. The list starts empty, so a
 * missing key gives an empty list.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListUserSyncBookMarkInfo {
    @SerializedName("items")
    private List<UserSyncBookMarkInfo> _list = new ArrayList<>();

    public List<UserSyncBookMarkInfo> getList() {
        return _list;
    }

    public void setList(final List<UserSyncBookMarkInfo> pList) {
        _list = pList;
    }
}
