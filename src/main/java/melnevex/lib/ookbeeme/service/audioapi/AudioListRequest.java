/*
 * REST API call typed to yield an AudioSearchResponse, built from an app key.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

/**
 * @name      AudioListRequest 
 */

public class AudioListRequest extends BaseRestApi<AudioSearchResponse> {
	public AudioListRequest(String appKey) {
		
	}
}
