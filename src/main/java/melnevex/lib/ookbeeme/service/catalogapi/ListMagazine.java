package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * Magazine list under the items key; screens pass it to each other in their arguments, so it is
 * Serializable.
 */
public class ListMagazine implements ListHolder<MagazineInfo>, Serializable {

    @SerializedName("items")
    private List<MagazineInfo> _list = new ArrayList<MagazineInfo>();

    @Override
    public List<MagazineInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<MagazineInfo> list) {
        this._list = list;
    }
}
