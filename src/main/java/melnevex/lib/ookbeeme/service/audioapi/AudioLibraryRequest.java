/*
 * AuthorizedRequest typed to AudioLibraryItemResponse; it hands that class, the service URL and
 * the AuthorInfo to the superclass constructor.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class AudioLibraryRequest extends AuthorizedRequest<AudioLibraryItemResponse> {

	public AudioLibraryRequest(String serviceUrl, AuthorInfo authorInfo) {
		super(AudioLibraryItemResponse.class, serviceUrl, authorInfo);
	}
}
