/*
 * REST API call typed to yield a ProductResult from the product package, built from an app key.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;
import product.ProductResult;

/**
 * @name      ProductRequest 
 */

public class ProductRequest extends BaseRestApi<ProductResult> {
	public ProductRequest(String appKey) {
		
	}
}
