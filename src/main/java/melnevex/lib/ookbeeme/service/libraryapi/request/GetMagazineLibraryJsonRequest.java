/*
 * Declares a ModelBase request with GetMagazineLibraryCore as its result model; its constructor
 * takes an API key first, then a token and an info string.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class GetMagazineLibraryJsonRequest extends ModelBase<GetMagazineLibraryCore> {
    public GetMagazineLibraryJsonRequest(String apiKey, String token, String strInfo) {
    }
}
