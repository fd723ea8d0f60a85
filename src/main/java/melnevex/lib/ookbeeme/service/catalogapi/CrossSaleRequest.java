/*
 * REST request declaration typed to the CrossSaleCore response.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class CrossSaleRequest extends BaseRestApi<CrossSaleCore> {

    public CrossSaleRequest(String url) {

    }

}
