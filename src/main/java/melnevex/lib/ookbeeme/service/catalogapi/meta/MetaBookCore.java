package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a list of books (search, back issues).
 */
public class MetaBookCore extends ApiResponse<ListMetaBookInfo> {
}
