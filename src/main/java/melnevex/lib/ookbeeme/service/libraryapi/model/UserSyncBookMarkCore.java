package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the user's synced bookmarks of one book.
 */
public class UserSyncBookMarkCore extends ApiResponse<ListUserSyncBookMarkInfo> {

}
