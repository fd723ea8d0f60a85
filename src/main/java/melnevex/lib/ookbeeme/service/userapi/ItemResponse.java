/*
 * ApiResponse typed to a single ContentItem payload, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ItemResponse extends ApiResponse<ContentItem> {
	public ItemResponse() {
		super();
	}
}
