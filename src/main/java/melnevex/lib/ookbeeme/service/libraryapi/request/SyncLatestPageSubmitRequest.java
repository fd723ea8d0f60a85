/*
 * Declares a ModelBase request whose result model is ActionResult; its constructor takes a base
 * URL, a token and an API key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SyncLatestPageSubmitRequest extends ModelBase<ActionResult> {
    public SyncLatestPageSubmitRequest(String baseUrl, String token, String apiKey) {
    }
}
