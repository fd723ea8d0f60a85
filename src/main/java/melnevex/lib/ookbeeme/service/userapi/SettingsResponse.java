/*
 * ApiResponse typed to a SubscriptionDetails payload; declares only a no-argument constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SettingsResponse extends ApiResponse<SubscriptionDetails> {

    public SettingsResponse() {
        super();
    }

}
