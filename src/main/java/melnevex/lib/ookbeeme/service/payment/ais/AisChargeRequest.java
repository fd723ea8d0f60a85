package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Object model for ais charge request
 */
public class AisChargeRequest extends ApiResponse<AisChargeResult> {
}
