/*
 * Declares a ModelBase request typed on ValueBooleanCore that stores the
 * UpdateSyncBookmarkRequestInfo given to its constructor, which also takes a base URL, a token and
 * an API key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SyncBookmarkUpdateRequest extends ModelBase<ValueBooleanCore> {
    /**
     * Package-private and stored by reference, without a copy.
     */
    UpdateSyncBookmarkRequestInfo requestInfo;
    public SyncBookmarkUpdateRequest(String baseUrl, String token, String apiKey, UpdateSyncBookmarkRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }
}
