package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the library items an a-la-carte restore brought back.
 */
public class RestoreAlacarteCore extends ApiResponse<ListLibraryIssue> {

}
