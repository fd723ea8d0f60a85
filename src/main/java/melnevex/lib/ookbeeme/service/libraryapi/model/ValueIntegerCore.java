package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a single integer, such as a content revision.
 */
public class ValueIntegerCore extends ApiResponse<Integer> {

}
