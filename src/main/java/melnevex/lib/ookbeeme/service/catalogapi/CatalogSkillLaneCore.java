package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the online courses catalog.
 */
public class CatalogSkillLaneCore extends ApiResponse<CatalogInfo> {

}
