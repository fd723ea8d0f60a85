/*
 * Wraps the JSON "items" array as DetailOtherIssueInfo entries; getItems returns null when the key
 * is absent.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DetailOtherIssueList {

    @SerializedName("items")
    private List<DetailOtherIssueInfo> detailOtherIssueInfos;

    public List<DetailOtherIssueInfo> getItems() {
        return detailOtherIssueInfos;
    }
}
