/*
 * Binds the JSON "widgets" array to a list of FreemiumInfo sections.
 */
package melnevex.libv3.servicev4.shop.freemium;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FreemiumInfoList {

    /**
     * Empty by default, so getItems is non-null when the widgets key is absent.
     */
    @SerializedName("widgets")
    private List<FreemiumInfo> items = new ArrayList<>();

    public List<FreemiumInfo> getItems() {

        return items;
    }
}
