/*
 * Declares a ModelBase request whose result model is CollectionLibraryCore; its constructor takes
 * a base URL, a token and an API key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class CollectionLibraryGetInfoRequest extends ModelBase<CollectionLibraryCore> {
    public CollectionLibraryGetInfoRequest(String baseUrl, String token, String apiKey) {
    }
}
