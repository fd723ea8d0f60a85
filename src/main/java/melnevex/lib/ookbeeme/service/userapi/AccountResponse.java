/*
 * Response envelope from the shared ApiResponse base whose payload is an AccountInfo.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.data.AccountInfo;

public class AccountResponse extends ApiResponse<AccountInfo> {
}
