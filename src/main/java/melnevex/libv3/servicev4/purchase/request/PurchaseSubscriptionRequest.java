/*
 * Request type that binds ModelBase to PurchaseSubscriptionOptionsCore as its result, with a
 * constructor taking a URL, device id and user id.
 */
package melnevex.libv3.servicev4.purchase.request;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;

public class PurchaseSubscriptionRequest extends ModelBase<PurchaseSubscriptionOptionsCore> {
    public PurchaseSubscriptionRequest(String url, String deviceId, String userId) {
    }
}
