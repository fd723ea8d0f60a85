/*
 * ModelBase typed over AudioSearchResponse, built from an app key, device id, token, platform and
 * a boolean flag.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      ProductListRequest 
 */

public class ProductListRequest extends ModelBase<AudioSearchResponse> {
	public ProductListRequest(String appKey, String deviceId, String token, int platform, boolean bool) {
		
	}
}
