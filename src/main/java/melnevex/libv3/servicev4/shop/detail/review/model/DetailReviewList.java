/*
 * Binds the JSON "items" array to DetailReviewInfo entries; getItems returns null when the key is
 * absent.
 */
package melnevex.libv3.servicev4.shop.detail.review.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DetailReviewList {
    @SerializedName("items")
    private List<DetailReviewInfo> items;

    public List<DetailReviewInfo> getItems() {
        return items;
    }
}
