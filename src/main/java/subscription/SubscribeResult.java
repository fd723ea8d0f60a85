package subscription;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of subscribing to a magazine: whether it was done and the message for the user.
 */
public class SubscribeResult extends ApiResponse<JsonResponseStatus> {
}
