/*
 * Request model typed to ObIsUerWishRequestResult, storing the item code and the integer type
 * passed in the tpye parameter.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObRequestIsUserWishInfo extends ModelBase<ObIsUerWishRequestResult> {
    private String _code;
    private int _type;

    public ObRequestIsUserWishInfo(String apiKey, String appCode, String code, int tpye, boolean isPurchaseRequest) {
        _code = code;
        _type = tpye;
    }
}
