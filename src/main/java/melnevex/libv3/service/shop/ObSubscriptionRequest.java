/*
 * Request model that asks for the subscription options of one item code, typed to
 * SubscriptionOptionsRequestResult.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSubscriptionRequest extends ModelBase<SubscriptionOptionsRequestResult> {
    private String _itemCode;

    public ObSubscriptionRequest(String Url, String Appcode, String ItemCode) {
        _itemCode = ItemCode;
    }
}
