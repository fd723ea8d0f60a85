/*
 * BaseRestApi typed to CategoryNodeResponse; the constructor takes an eTag and calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioLibraryListRequest extends BaseRestApi<CategoryNodeResponse> {

	public AudioLibraryListRequest(String eTag) {
		super();
	}

}
