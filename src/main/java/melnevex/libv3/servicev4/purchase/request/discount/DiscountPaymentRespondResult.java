/*
 * Binds ApiResponse to DiscountInfo, giving DiscountPaymentRequest a named result type for the
 * discount payload.
 */
package melnevex.libv3.servicev4.purchase.request.discount;

import melnevex.lib.service.spiceV3.ApiResponse;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;

public class DiscountPaymentRespondResult extends ApiResponse<DiscountInfo> {
}
