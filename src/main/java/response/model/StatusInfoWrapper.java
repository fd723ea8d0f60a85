/*
 * Same binding as StatusInfoResponse: an ApiResponse whose payload is a StatusInfo.
 */
package response.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class StatusInfoWrapper extends ApiResponse<StatusInfo> {
}
