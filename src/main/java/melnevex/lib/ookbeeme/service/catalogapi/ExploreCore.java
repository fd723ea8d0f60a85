package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the explore list (the magazine groups of the buffet catalog).
 */
public class ExploreCore extends ApiResponse<ListExplore> {
}
