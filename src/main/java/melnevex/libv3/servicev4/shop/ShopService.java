/*
 * Holds the app code, read from StorageUtil.folderName when each instance is created, the
 * search-type and hideMature query strings, and private getters for the article and shop base URLs
 * from ServiceUrls.
 */
package melnevex.libv3.servicev4.shop;

import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;

public class ShopService {
    private String appcode = StorageUtil.folderName;

    private String TYPE_SEARCH_BOOK = "book";
    private String TYPE_SEARCH_MAGAZINE = "magazine";
    private String TYPE_SEARCH_AUDIO = "audio";

    private String TYPE_SEARCH_DISNEY = "disney";

    private String TYPE_SEARCH_SKILLLANE = "skilllane";

    private String TYPE_SEARCH_ALL = "all";

    private String QUERY_PARAM_HIDEMATURE = "&hideMature=";

    private String getUrlArticleApiPath(){
        return ServiceUrls.getArticleServiceUrl();
    }

    private String getUrlapiPath(){
        return ServiceUrls.getShopV4ServiceDevUrl();
    }

}
