package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the list of the shop's dynamic images.
 */
public class DynamicImageCore extends ApiResponse<ListBanner> {

}
