/*
 * BaseRestApi typed to ProductListResponse; the constructor takes an eTag and calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioGenreListRequest extends BaseRestApi<ProductListResponse>{
	
	public AudioGenreListRequest(String eTag) {
		super();	
	}
}
