/*
 * ApiResponse whose data payload is one AccountIds object.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AccountIdsResponse extends ApiResponse<AccountIds>{

}
