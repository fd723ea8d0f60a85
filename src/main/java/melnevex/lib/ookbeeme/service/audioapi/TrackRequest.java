/*
 * REST API call typed to yield a TrackResult, built from an app key.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

/**
 * @name      TrackRequest 
 */

public class TrackRequest extends BaseRestApi<TrackResult> {
	public TrackRequest(String appKey) {
		
	}
}
