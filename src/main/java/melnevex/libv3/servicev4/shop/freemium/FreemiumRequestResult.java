/*
 * A response whose payload is a FreemiumInfoList, built on the spiceV3 ApiResponse base.
 */
package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.service.spiceV3.ApiResponse;

public class FreemiumRequestResult extends ApiResponse<FreemiumInfoList>{
    public FreemiumRequestResult() {
    }
}
