/*
 * Typed ApiResponse whose payload is an AuthorInfo; adds nothing else.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AuthRefreshResponse extends ApiResponse<AuthorInfo> {

	public AuthRefreshResponse() {
		super();
	}

}
