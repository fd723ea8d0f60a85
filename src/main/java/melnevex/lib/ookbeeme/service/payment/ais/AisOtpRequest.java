/*
 * REST request type that sets BaseRestApi's result type to AisItemListRequest.
 */
package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AisOtpRequest extends BaseRestApi<AisItemListRequest>{
    public AisOtpRequest(String path) {
    }
}
