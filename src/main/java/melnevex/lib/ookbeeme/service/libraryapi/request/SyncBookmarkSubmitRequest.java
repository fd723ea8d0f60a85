/*
 * Declares a ModelBase request typed on ValueBooleanCore that stores the
 * SubmitSyncBookMarkRequestInfo given to its constructor, which also takes a base URL, a token and
 * an API key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SyncBookmarkSubmitRequest extends ModelBase<ValueBooleanCore> {
    /**
     * Package-private and stored by reference, so later changes to that object are seen here.
     */
    SubmitSyncBookMarkRequestInfo requestInfo;

    public SyncBookmarkSubmitRequest(String baseUrl, String token, String apiKey,
                                     SubmitSyncBookMarkRequestInfo requestInfo) {
        this.requestInfo = requestInfo;

    }
}
