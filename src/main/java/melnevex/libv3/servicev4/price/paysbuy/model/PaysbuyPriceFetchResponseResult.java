/*
 * Types the shared response wrapper so that getData() yields the price list.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class PaysbuyPriceFetchResponseResult extends ApiResponse<PaysbuyPriceFetchResponseListInfo> {
}
