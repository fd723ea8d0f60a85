/*
 * Fixes the ApiResponse payload type to PurchaseSubscriptionOptionsInfo for the
 * subscription-options response.
 */
package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class PurchaseSubscriptionOptionsCore extends ApiResponse<PurchaseSubscriptionOptionsInfo> {
    public PurchaseSubscriptionOptionsCore() {
    }
}
