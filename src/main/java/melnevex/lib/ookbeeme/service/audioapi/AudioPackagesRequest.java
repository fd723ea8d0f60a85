/*
 * AuthorizedRequest typed to AudioPackagesResponse; it hands that class, the service URL and the
 * AuthorInfo to the superclass constructor.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class AudioPackagesRequest extends AuthorizedRequest<AudioPackagesResponse> {

	public AudioPackagesRequest(String serviceUrl, AuthorInfo authorInfo) {
		super(AudioPackagesResponse.class, serviceUrl, authorInfo);
	}
}
