package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a page of Disney books.
 */
public class MetaDisneybookCore extends ApiResponse<ListMetaDisneybookInfo> {

}
