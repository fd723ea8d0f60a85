package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * @see AisClaimResponse
 */
public class AisClaimRequest extends ApiResponse<AisClaimResponse> {

}
