/*
 * Gson wrapper for the items array of dynamic store entries; it starts empty, so a missing items
 * key yields an empty list.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListDynamicStoreInfo {

    @SerializedName("items")
    private List<DynamicStoreInfo> list = new ArrayList<>();

    public List<DynamicStoreInfo> getList() {
        return list;
    }

    public void setList(List<DynamicStoreInfo> list) {
        this.list = list;
    }

}
