/*
 * Declares a ModelBase request whose result model is UserSyncLastPageCore; its constructor takes a
 * base URL, a token and an API key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class GetSyncLatestPageRequest extends ModelBase<UserSyncLastPageCore> {
    public GetSyncLatestPageRequest(String baseUrl, String token, String apiKey) {
    }
}
