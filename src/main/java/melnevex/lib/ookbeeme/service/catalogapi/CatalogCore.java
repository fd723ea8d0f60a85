package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the buffet catalog.
 */
public class CatalogCore extends ApiResponse<CatalogInfo> {
}
