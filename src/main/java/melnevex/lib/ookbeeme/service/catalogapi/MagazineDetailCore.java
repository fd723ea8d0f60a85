package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the detail of one magazine or book.
 */
public class MagazineDetailCore extends ApiResponse<MagazineDetail> {

}
