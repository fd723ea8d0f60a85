/*
 * REST request declaration whose response type is DynamicStoreCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class DynamicStoreJsonRequest extends BaseRestApi<DynamicStoreCore> {

    public DynamicStoreJsonRequest(String url) {
    }

}
