package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the online courses' explore widgets.
 */
public class SkillLaneExploreCore extends ApiResponse<ListSkillLaneExplore> {

}
