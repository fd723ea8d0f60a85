/*
 * BaseRestApi typed to AudioLibraryResponse; the constructor takes an eTag and calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioRelatedListRequest extends BaseRestApi<AudioLibraryResponse> {

	public AudioRelatedListRequest(String eTag) {
		super();
	}
}
