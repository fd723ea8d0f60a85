/*
 * ApiResponse typed to a SubscriptionStatus payload, declaring nothing beyond a no-argument
 * constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SubscriptionStatusResponse extends ApiResponse<SubscriptionStatus> {

	public SubscriptionStatusResponse() {
		super();
	}

}
