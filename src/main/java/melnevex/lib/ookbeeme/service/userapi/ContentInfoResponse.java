/*
 * ApiResponse typed to a ContentInfo payload; adds only a no-argument constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ContentInfoResponse extends ApiResponse<ContentInfo> {

	public ContentInfoResponse() {
		super();
	}

}
