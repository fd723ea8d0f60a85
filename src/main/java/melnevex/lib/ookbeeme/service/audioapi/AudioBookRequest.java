/*
 * Authorized request whose response is read as ActionResult; the constructor passes that class,
 * the app key and the author info to AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

/**
 * @name      AudioBookRequest 
 */

public class AudioBookRequest extends AuthorizedRequest<ActionResult> {
	public AudioBookRequest(String appKey, AuthorInfo authorInfo) {
		super(ActionResult.class, appKey, authorInfo);
	}
}
