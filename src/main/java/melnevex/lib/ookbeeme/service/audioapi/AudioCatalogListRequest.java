/*
 * BaseRestApi typed to AudioSearchResponse; the constructor takes an eTag and calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioCatalogListRequest extends BaseRestApi<AudioSearchResponse>{

	public AudioCatalogListRequest(String eTag) {
		super();
	}
}
