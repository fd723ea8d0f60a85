package dalrarel.account;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Specializes ApiResponse with ApiResult as its payload type.
 */
public class UpdateResultService extends ApiResponse<ApiResult> {

}
