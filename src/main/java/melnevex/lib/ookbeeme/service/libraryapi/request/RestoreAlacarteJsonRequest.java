/*
 * Declares a ModelBase request with RestoreAlacarteCore as its result model; its constructor takes
 * an API key, a token and an info string.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.RestoreAlacarteCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class RestoreAlacarteJsonRequest extends ModelBase<RestoreAlacarteCore> {
    public RestoreAlacarteJsonRequest(String apiKey, String token, String strInfo) {
    }
}
