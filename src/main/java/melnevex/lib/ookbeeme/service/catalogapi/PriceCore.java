package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.payment.PriceInfo2;

/**
 * Response whose payload is an item's one-off and recurring price.
 */
public class PriceCore extends ApiResponse<PriceInfo2> {

}
