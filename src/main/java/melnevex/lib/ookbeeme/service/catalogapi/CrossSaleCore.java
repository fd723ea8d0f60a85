package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload tells which other format of an item is for sale.
 */
public class CrossSaleCore extends ApiResponse<CrossSaleInfo> {

}
