package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemList;

/**
 * @see PurchasableItemList
 */
public class AisItemListRequest extends ApiResponse<PurchasableItemList> {
}
