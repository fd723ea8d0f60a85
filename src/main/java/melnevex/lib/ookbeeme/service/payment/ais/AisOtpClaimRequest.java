/*
 * REST request type that sets BaseRestApi's result type to AisChargeRequest.
 */
package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AisOtpClaimRequest extends BaseRestApi<AisChargeRequest>{
    public AisOtpClaimRequest(String path) {
    }

}
