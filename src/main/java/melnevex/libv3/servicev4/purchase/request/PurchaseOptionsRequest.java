/*
 * Request type that binds ModelBase to PurchaseOptionsCore as its result, with a constructor
 * taking a URL, device id and user id.
 */
package melnevex.libv3.servicev4.purchase.request;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;

public class PurchaseOptionsRequest extends ModelBase<PurchaseOptionsCore> {
    public PurchaseOptionsRequest(String url, String deviceId, String userId) {
    }
}
