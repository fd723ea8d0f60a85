/*
 * Builds search requests for the buffet catalog by turning a content type, keyword and paging
 * values into a URL. It wraps that URL, the token and the app code in a request object. Audio,
 * Disney and book searches share one URL shape under the catalog backend host and the device id
 * from AppConfig, and differ only in the path segment. Magazine searches reuse the selected
 * catalog's repository URL as it is. SkillLane search uses its own host and its own parameter
 * order, and every keyword that is appended goes through encodeQueryValue.
 */
package melnevex.libv3.servicev4.shop;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.servicev4.shop.search.SearchBuffetRequest;
import melnevex.libv3.servicev4.shop.search.SearchBuffetSkillLaneRequest;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult;

import config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BuffetShopService {
    private String TYPE_SEARCH_BOOK = "book";
    private String TYPE_SEARCH_MAGAZINE = "magazine";
    private String TYPE_SEARCH_AUDIO = "audio";
    private String TYPE_SEARCH_DISNEY = "disney";
    private String TYPE_SEARCH_SKILLLANE = "skilllane";
    private String TYPE_SEARCH_ALL = "all";

    private String QUERY_PARAM_HIDEMATURE = "&hideMature=";

    public BuffetShopService() {
    }

    private String getUrlapiPath() {
        return ServiceUrls.getShopV4ServiceDevUrl();
    }

    /**
     * Encodes with URLEncoder in UTF-8, so spaces become "+" and reserved characters become
     * percent escapes. For example, "cat & dog" becomes "cat+%26+dog". Every JVM supports UTF-8,
     * so the branch that returns the raw value is not expected to run.
     */
    private String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Picks the URL by content type. AUDIO, DISNEYBOOK and MAGAZINE each have a branch, and every
     * other type is searched as books. isHideChannel is written into the hideMature parameter. For
     * example, a book search with start 0, length 20, isHideChannel true and keyword "a b" ends in
     * "?start=0&length=20&hideMature=true&query=a+b".
     */
    public ModelBase<SearchBuffetResult> requestGetSearchShopInfoByType(ContentType type, boolean isHideChannel
            , String keyword, int start, int length, String token
            , String appcode) {
        String urlPath;
        if (type == ContentType.AUDIO) {
            urlPath = ServiceUrls.backendUrl("http://catalog.example") + "/app/"
                    + AppConfig.getInstance().getDeviceId()
                    + "/audios/search/keyword"
                    + "?start=" + String.valueOf(start) + "&length=" + String.valueOf(length)
                    + "&hideMature=" + String.valueOf(isHideChannel) + "&query=";

            // The keyword is URL-encoded, so spaces or "&" in it stay part of the query value.
            urlPath += encodeQueryValue(keyword);

            return new SearchBuffetRequest(urlPath, token, appcode);
        } else if (type == ContentType.DISNEYBOOK) {
            urlPath = ServiceUrls.backendUrl("http://catalog.example") + "/app/"
                    + AppConfig.getInstance().getDeviceId()
                    + "/disney/search/keyword"
                    + "?start=" + String.valueOf(start) + "&length=" + String.valueOf(length)
                    + "&hideMature=" + String.valueOf(isHideChannel) + "&query=";

            urlPath += encodeQueryValue(keyword);

            return new SearchBuffetRequest(urlPath, token, appcode);
        } else if (type == ContentType.MAGAZINE) {
            // The magazine URL is taken directly from the selected catalog. The keyword, paging
            // and hideMature values are not added to it.
            urlPath = CatalogStore.getInstance().getSelectedCatalog().getMagazineItemRepositoryUrll();

            return new SearchBuffetRequest(urlPath, token, appcode);
        } else {
            // Branch for books and for any type not matched above. It only sets urlPath and then
            // falls through to the shared return below.
            urlPath = ServiceUrls.backendUrl("http://catalog.example") + "/app/"
                    + AppConfig.getInstance().getDeviceId()
                    + "/books/search/keyword"
                    + "?start=" + String.valueOf(start) + "&length=" + String.valueOf(length)
                    + "&hideMature=" + String.valueOf(isHideChannel) + "&query=";

            urlPath += encodeQueryValue(keyword);
        }

        return new SearchBuffetRequest(urlPath, token, appcode);
    }

    /**
     * @param start      Start Offset
     * @param length     Length Offset
     * @param keyword    keyword for search
     * @param token      Access token
     */
    public ModelBase<SearchBuffetSkillLaneResult> requestGetSearchShopInfoBySkillLaneType(boolean isHideChannel
            , String keyword, int start, int length, String token
            , String appcode) {
        String urlPath;

        urlPath = ServiceUrls.backendUrl("http://skilllane.example/") + "/app/" + AppConfig.getInstance().getDeviceId();

        String widgetPath = "/widgets/search?";

        urlPath = urlPath + widgetPath;

        // The order here is keyword, then length, then start, unlike the catalog searches, which
        // begin with start. For example, keyword "java" with length 10 and start 0 gives the tail
        // "keyword=java&length=10&start=0".
        urlPath = urlPath + "keyword=" + encodeQueryValue(keyword)
                + "&length=" + String.valueOf(length)
                + "&start=" + String.valueOf(start);

        return new SearchBuffetSkillLaneRequest(urlPath, token, appcode);
    }
}
