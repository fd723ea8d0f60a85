/*
 * ApiResponse typed to a UserIdInfo payload, with only a constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class UserIdResponse extends ApiResponse<UserIdInfo> {

    public UserIdResponse() {
        super();
    }

}
