/*
 * BaseRestApi typed to AudioDownloadListResponse, adding no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioPackagesListCall extends BaseRestApi<AudioDownloadListResponse> {
	
}
