package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response holding a purchasable item list
 */
public class PurchasableItemListRequest extends ApiResponse<PurchasableItemList> {
}
