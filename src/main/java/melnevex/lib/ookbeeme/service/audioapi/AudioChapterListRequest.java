/*
 * Authorized request whose response is read as AudioChapterListResponse, passing that class, the
 * app key and the author info to AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

/**
 * @name      AudioChapterListRequest 
 */

public class AudioChapterListRequest extends AuthorizedRequest<AudioChapterListResponse> {
	public AudioChapterListRequest(String appKey, AuthorInfo authorInfo) {
		super(AudioChapterListResponse.class, appKey, authorInfo);
	}
}
