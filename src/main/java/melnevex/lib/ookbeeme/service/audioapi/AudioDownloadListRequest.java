/*
 * BaseRestApi typed to AudioDownloadResponse; the constructor takes an eTag and calls only
 * super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioDownloadListRequest extends BaseRestApi<AudioDownloadResponse> {

	public AudioDownloadListRequest(String eTag) {
		super();
	}
}
