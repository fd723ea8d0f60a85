/*
 * Binds ApiResponse to a StatusInfo payload and adds no members of its own.
 */
package response.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class StatusInfoResponse extends ApiResponse<StatusInfo> {

}
