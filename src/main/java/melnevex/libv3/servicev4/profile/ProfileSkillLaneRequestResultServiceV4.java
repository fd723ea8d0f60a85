package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.libv3.servicev4.profile.model.SkillLaneProfileInfoServiceV4;

/**
 * Answer of whether the user's account is connected to a course account, and with which email.
 */
public class ProfileSkillLaneRequestResultServiceV4 extends ApiResponse<SkillLaneProfileInfoServiceV4> {
}
