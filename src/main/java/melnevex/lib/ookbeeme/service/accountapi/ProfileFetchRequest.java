/*
 * Authorized etag request for a profile url whose reply is parsed into ProfileResult; it adds
 * nothing beyond the parent constructor.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import app.model.ProfileResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;

public class ProfileFetchRequest extends AuthorizedEtagRequest<ProfileResult> {

	public ProfileFetchRequest(String url, AuthorInfo authorInfo) {
		super(ProfileResult.class, url, authorInfo);
	}
}
