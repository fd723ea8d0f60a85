/*
 * Response wrapper exposing the ItemReviewInfo read from the "GetItemReviewResult" key, or null
 * when that key is missing.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

public class ItemReviewRequestResult extends ApiResult<ItemReviewInfo> {
    @SerializedName("GetItemReviewResult") private ItemReviewInfo _result;

    @Override
    public ItemReviewInfo getResult() {
        return _result;
    }
}
