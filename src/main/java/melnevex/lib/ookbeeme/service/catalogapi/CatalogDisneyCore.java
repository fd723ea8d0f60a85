package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the Disney books catalog.
 */
public class CatalogDisneyCore extends ApiResponse<CatalogInfo> {

}
