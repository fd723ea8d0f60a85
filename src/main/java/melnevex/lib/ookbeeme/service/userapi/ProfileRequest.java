/*
 * Request model on ModelBase whose result type is ProfileResponse, carrying a ProfileDetailInfo.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ProfileRequest extends ModelBase<ProfileResponse> {
    public ProfileRequest(String frontUrl, String backUrl, String accessToken) {}
}
