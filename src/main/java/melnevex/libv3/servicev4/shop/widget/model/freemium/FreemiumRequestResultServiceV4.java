package melnevex.libv3.servicev4.shop.widget.model.freemium;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying one page of a freemium widget list.
 */
public class FreemiumRequestResultServiceV4 extends ApiResponse<FreemiumInfoListServiceV4> {
}
