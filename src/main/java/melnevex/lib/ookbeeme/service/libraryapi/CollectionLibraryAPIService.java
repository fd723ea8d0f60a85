/*
 * Holds path fragments for app, user, collection and sync segments, plus a private lookup of the
 * collection service URL from ServiceUrls. Construction sets no state.
 */
package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.service.ServiceUrls;

public class CollectionLibraryAPIService {

    private final String PATH_APP = "app/";
    private final String PATH_USER = "/user/";
    private final String ACTION_COLLECTION = "/collection";
    private final String ACTION_SYNC = "/sync";

    public CollectionLibraryAPIService() {

    }

    private String getUrlapiPath() {
        return ServiceUrls.getCollectionServiceUrl();
    }

}
