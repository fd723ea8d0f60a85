package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the corporate online courses' explore widgets.
 */
public class SkillLaneCorpExploreCore extends ApiResponse<ListSkillLaneExplore> {

}
