/*
 * REST request type that sets BaseRestApi's result type to AisChargeRequest.
 */
package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AisF1Request extends BaseRestApi<AisChargeRequest>{
    public AisF1Request(String path) {
    }
}
