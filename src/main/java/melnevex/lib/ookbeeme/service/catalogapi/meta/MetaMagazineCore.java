package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a list of magazines (search, see all).
 */
public class MetaMagazineCore extends ApiResponse<ListMetaMagazineInfo> {
}
