/*
 * Response envelope whose payload is a ProfileDetailInfo.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ProfileResponse extends ApiResponse<ProfileDetailInfo> {


}
