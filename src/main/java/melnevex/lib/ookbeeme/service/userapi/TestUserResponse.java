/*
 * Response envelope whose payload is a TestUserInfo.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class TestUserResponse extends ApiResponse<TestUserInfo> {
}
