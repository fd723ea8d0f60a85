/*
 * REST request declaration whose response type is DynamicImageCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class DynamicImageJsonRequest extends BaseRestApi<DynamicImageCore> {

    public DynamicImageJsonRequest(String url) {
    }

}
