package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of the dynamic store's packages.
 */
public class DynamicStoreCore extends ApiResponse<ListDynamicStoreInfo> {

}
