package wishremoval;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of removing an item from the user's wish list: whether it was done and the message for
 * the user.
 */
public class RemoveWishResponse extends ApiResponse<JsonResponseStatus> {
}
