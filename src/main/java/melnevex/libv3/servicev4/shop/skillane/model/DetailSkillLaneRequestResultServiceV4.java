package melnevex.libv3.servicev4.shop.skillane.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response envelope carrying one course's detail.
 */
public class DetailSkillLaneRequestResultServiceV4 extends ApiResponse<SkillLaneInfoServiceV4> {
}
