/*
 * Gson ListHolder over the items array of banners; the list starts empty, so a missing items key
 * gives an empty list rather than null.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListBanner implements ListHolder<BannerInfo> {

    @SerializedName("items")
    private List<BannerInfo> _list = new ArrayList<>();

    @Override
    public List<BannerInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<BannerInfo> list) {
        this._list = list;
    }

}
