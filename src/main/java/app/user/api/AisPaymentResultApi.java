/*
 * Response wrapper with AisChargeResult as its payload, serving as the reply type of
 * AisPaymentRequest.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.payment.ais.AisChargeResult;

public class AisPaymentResultApi extends ApiResponse<AisChargeResult> {
}
