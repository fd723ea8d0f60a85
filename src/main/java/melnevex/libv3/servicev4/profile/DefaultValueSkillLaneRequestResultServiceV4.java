package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.libv3.servicev4.profile.model.SkillLaneDefalutValueInfoServiceV4;

/**
 * Answer of the course-account connect, confirm and disconnect calls: one value under "data" (a
 * URL, or "true"/"false").
 */
public class DefaultValueSkillLaneRequestResultServiceV4 extends ApiResponse<SkillLaneDefalutValueInfoServiceV4> {
}
