package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a page of audio books.
 */
public class MetaAudioCore extends ApiResponse<ListMetaAudioInfo> {

}
