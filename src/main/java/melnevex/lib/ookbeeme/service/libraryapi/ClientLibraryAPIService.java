/*
 * Builds an IxvavelAlacarteRequestFactory when constructed and gives it the user library service
 * URL from ServiceUrls, keeping the factory in a private field.
 */
package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.service.ServiceUrls;

public class ClientLibraryAPIService {

    private IxvavelAlacarteRequestFactory ixvavelFactory;

    public ClientLibraryAPIService() {
        ixvavelFactory = new IxvavelAlacarteRequestFactory();
        ixvavelFactory.setUrl(getUrlapiPath());
    }

    private String getUrlapiPath() {
        return ServiceUrls.getUserLibraryServiceUrl();
    }
}
