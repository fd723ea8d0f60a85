package melnevex.libv3.servicev4.shop.category;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying the category widgets of a content type or of a category link.
 */
public class CategoryRequestResult extends ApiResponse<CategoryWidgetList> {
}
