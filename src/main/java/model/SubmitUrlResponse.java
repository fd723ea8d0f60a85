package model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of submitting the uploaded attachments of a support report: whether it was done and the
 * message for the user.
 */
public class SubmitUrlResponse extends ApiResponse<JsonResponseStatus> {
}
