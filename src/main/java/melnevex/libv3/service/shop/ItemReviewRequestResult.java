package melnevex.libv3.service.shop;

import k5.c_2;
import melnevex.libv3.ApiResult;

public class ItemReviewRequestResult extends ApiResult<ItemReviewInfo> {
    /**
     * Stays null when the response lacks the key, unlike the list results here.
     */
    @c_2("GetItemReviewResult") private ItemReviewInfo _result;

    @Override
    public ItemReviewInfo getResult() {
        return _result;
    }
}
