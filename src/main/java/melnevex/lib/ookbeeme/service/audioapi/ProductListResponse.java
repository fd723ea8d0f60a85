package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * @name      ProductListResponse 
 */

public class ProductListResponse extends ApiResponse<ProductInfo> {
	
}
