package melnevex.libv3.servicev4.shop.topchart;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying the category menu of a top chart or new-arrival list.
 */
public class TopchartCategoriesMenuRequestResult extends ApiResponse<TopchartCategoriesMenuData> {
}
