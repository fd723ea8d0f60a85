/*
 * REST request type that sets BaseRestApi's result type to PriceInfoRequest.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class PriceRequest extends BaseRestApi<PriceInfoRequest>{
    public PriceRequest(String path) {
    }
}
