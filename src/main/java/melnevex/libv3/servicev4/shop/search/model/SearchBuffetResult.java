/*
 * Types the ApiResponse payload of a buffet search as SearchBuffetInfo.
 */
package melnevex.libv3.servicev4.shop.search.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class SearchBuffetResult extends ApiResponse<SearchBuffetInfo> {
}
