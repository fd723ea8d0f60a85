package product;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.audioapi.ProductInfo;

/**
 * Answer of one product of the store, by its product code.
 */
public class ProductResult extends ApiResponse<ProductInfo> {
}
