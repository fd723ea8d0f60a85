/*
 * REST request type that sets BaseRestApi's result type to ItemInfoResponse.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ItemInfoRequest extends BaseRestApi<ItemInfoResponse>{
    public ItemInfoRequest(String path) {
    }

}
