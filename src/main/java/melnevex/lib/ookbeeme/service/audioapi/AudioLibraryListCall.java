/*
 * BaseRestApi typed to AudioLibraryListResponse; the constructor takes an eTag and calls only
 * super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioLibraryListCall extends BaseRestApi<AudioLibraryListResponse> {

	public AudioLibraryListCall(String eTag) {
		super();
	}

}
