package response;

import dalrarel.account.ApiResult;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The partner library's answer to returning a borrowed item: whether the return went through and
 * its message, like the answer to extending a loan (UpdateResultService).
 */
public class ReturnItemResponse extends ApiResponse<ApiResult> {

}
