package melnevex.libv3.servicev4.shop.search.model;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying the buffet catalog's magazine metadata list.
 */
public class SearchBuffetMagResult extends ApiResponse<ListMetaMagazineInfo> {
}
