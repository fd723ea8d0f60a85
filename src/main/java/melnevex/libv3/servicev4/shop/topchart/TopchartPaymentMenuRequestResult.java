package melnevex.libv3.servicev4.shop.topchart;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying the paid and free menu of one top chart category.
 */
public class TopchartPaymentMenuRequestResult extends ApiResponse<TopchartPaymentMenuData> {
}
