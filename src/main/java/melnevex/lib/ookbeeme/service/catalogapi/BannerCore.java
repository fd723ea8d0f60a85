package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of banners.
 */
public class BannerCore extends ApiResponse<ListBanner> {

}
