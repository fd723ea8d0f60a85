/*
 * Response type that carries a PriceInfo2 payload through ApiResponse.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PriceInfoRequest extends ApiResponse<PriceInfo2> {
}
