/*
 * Declares only a no-argument constructor; all parsing and state come from ApiResponse.
 */
package melnevex.lib.ookbeeme.service.userapi;

import subscription.SubscriptionList;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * API response that wraps SubscriptionList.
 */
public class ExternalResponse extends ApiResponse<SubscriptionList> {

    public ExternalResponse() {
        super();
    }

}
