/*
 * Response envelope whose payload is a SuccessInfo flag.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SuccessResponse extends ApiResponse<SuccessInfo> {
}
