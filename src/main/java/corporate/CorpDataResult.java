package corporate;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of updating the user's corporate data: whether it was done and the message for the user.
 */
public class CorpDataResult extends ApiResponse<JsonResponseStatus> {
}
