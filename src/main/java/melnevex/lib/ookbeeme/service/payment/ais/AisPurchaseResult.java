package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the state of an operator purchase.
 */
public class AisPurchaseResult extends ApiResponse<AisPurchaseStatus> {

}
