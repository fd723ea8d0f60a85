/*
 * BaseRestApi typed to AudioRelatedListResponse; the constructor takes an eTag and calls only
 * super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioRelatedListCall extends BaseRestApi<AudioRelatedListResponse> {

	public AudioRelatedListCall(String eTag) {
		super();
	}
}
