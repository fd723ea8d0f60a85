package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps an item's rating summary under GetItemRatingResult; null when the key is absent.
 */
public class ItemRatingRequestResult extends ApiResult<ItemRatingInfo> {

    @SerializedName("GetItemRatingResult") private ItemRatingInfo _result;

    @Override
    public ItemRatingInfo getResult() {
        return _result;
    }
}
