package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response envelope whose payload is an AccountInfo.
 */
public class AccountResponse extends ApiResponse<AccountInfo> {
}
