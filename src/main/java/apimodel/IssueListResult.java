package apimodel;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of adding a magazine's issues to or removing them from the library: whether it was done
 * and the message for the user.
 */
public class IssueListResult extends ApiResponse<JsonResponseStatus> {
}
