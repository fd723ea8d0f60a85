/*
 * ApiResponse whose data payload is one GlobalTesterFlag.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class GlobalTesterResponse extends ApiResponse<GlobalTesterFlag> {

}
