/*
 * AuthorizedRequest typed to ActionResult; it passes that class, the service URL and the
 * AuthorInfo straight to the superclass constructor.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class AudioGenreRequest extends AuthorizedRequest<ActionResult>{

	public AudioGenreRequest(String serviceUrl, AuthorInfo authorInfo) {
		super(ActionResult.class, serviceUrl, authorInfo);
	}
}
