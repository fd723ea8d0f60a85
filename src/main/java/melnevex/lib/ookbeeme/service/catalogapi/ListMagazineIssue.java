/*
 * Gson ListHolder over the items array of magazine issues; it starts empty, so a missing key gives
 * an empty list, and setList stores the caller's list without copying.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMagazineIssue implements ListHolder<MagazineIssueInfo> {

    @SerializedName("items")
    private List<MagazineIssueInfo> _list = new ArrayList<MagazineIssueInfo>();

    @Override
    public List<MagazineIssueInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<MagazineIssueInfo> list) {
        this._list = list;
    }

}
