/*
 * BaseRestApi typed to AudioResponse; the constructor receives an eTag and calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioCatalogListCall extends BaseRestApi<AudioResponse>{

	public AudioCatalogListCall(String eTag) {
		super();
	}
}
