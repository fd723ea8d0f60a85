/*
 * Response wrapper with ApiMessage as its payload; it declares no members of its own.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ApiResponse;

public  class ApiMessageResponse extends ApiResponse<ApiMessage> {
}
