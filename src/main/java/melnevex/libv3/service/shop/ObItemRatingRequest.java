/*
 * Request model typed to ItemRatingRequestResult, holding an integer type and the item code whose
 * rating is requested.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObItemRatingRequest extends ModelBase<ItemRatingRequestResult> {
    private int type;
    private String _itemCode;

    public ObItemRatingRequest(String apiKey, String appCode, int type, String itemCode) {
        this.type = type;
        _itemCode = itemCode;
    }
}
