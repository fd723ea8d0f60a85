package apimodel;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of adding an item to or removing it from the library: whether it was done and the
 * message for the user.
 */
public class IssueResult extends ApiResponse<JsonResponseStatus> {
}
