/*
 * Declares a ModelBase request whose result model is UserSyncBookMarkCore; its constructor takes a
 * base URL, a token and an API key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SyncBookmarkGetInfoRequest extends ModelBase<UserSyncBookMarkCore> {
    public SyncBookmarkGetInfoRequest(String baseUrl, String token, String apiKey) {
    }
}
