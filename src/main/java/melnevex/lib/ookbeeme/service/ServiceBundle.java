/*
 * Service holding a catalog client and a user-API object beside the base URL it hands to
 * BaseService. Both fields are exposed through getters only, with no setters here.
 */
package melnevex.lib.ookbeeme.service;

import java.net.URL;

import melnevex.lib.ookbeeme.service.catalogapi.MeClientCatalogAPIService;
import melnevex.lib.ookbeeme.service.userapi.ApiUrls;

public class ServiceBundle extends BaseService {
    private final static String CATALOG_PATH = "/catalogapi/";
    private final static String USER_PATH = "/userapi/";

    private MeClientCatalogAPIService catalogApi;
    private ApiUrls userApi;

    public ServiceBundle(URL url) {
        super(url);
    }

    public MeClientCatalogAPIService getCatalogApi() {
        return catalogApi;
    }

    public ApiUrls getUserApi() {
        return userApi;
    }
}
