/*
 * Authorized request whose response is read as AudioFileListResponse, passing that class, the app
 * key and the author info to AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

/**
 * @name      AudioFileListRequest
 */

public class AudioFileListRequest extends AuthorizedRequest<AudioFileListResponse> {
	public AudioFileListRequest(String appKey, AuthorInfo authorInfo) {
		super(AudioFileListResponse.class, appKey, authorInfo);
	}
}
