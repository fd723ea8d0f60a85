package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the last page the user read of one book.
 */
public class UserSyncLastPageCore extends ApiResponse<UserSyncLastPageInfo> {

}
