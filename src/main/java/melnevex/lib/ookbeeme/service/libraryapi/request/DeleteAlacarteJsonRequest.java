/*
 * Declares a request built on ModelWrapper rather than ModelBase, with RestoreAlacarteCore as its
 * result; its constructor takes an API key, a token and an info string.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.RestoreAlacarteCore;
import melnevex.lib.ookbeeme.service.ModelWrapper;

public class DeleteAlacarteJsonRequest extends ModelWrapper<RestoreAlacarteCore> {
    public DeleteAlacarteJsonRequest(String apikey, String token, String strInfo) {
    }
}
