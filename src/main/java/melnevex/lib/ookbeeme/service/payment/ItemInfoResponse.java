package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is one purchasable item.
 */
public class ItemInfoResponse extends ApiResponse<PurchasableItem> {

}
