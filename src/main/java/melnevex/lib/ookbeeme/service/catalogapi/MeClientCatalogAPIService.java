/*
 * Gathers the fixed strings used to build catalog service URLs: order-by values, image action
 * names, path segments and action suffixes. It also gives three ways to reach a base path.
 * getUrlapiPath reads the catalog URL from ServiceUrls, while the two app-path methods prefix
 * "/app/" to a value held in the AppConfig singleton. Nothing here is cached, so each call reads
 * the current config.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.service.ServiceUrls;

import config.AppConfig;

/**
 * Client Service for web service.
 */
public class MeClientCatalogAPIService {
    public static final int NOT_USE_PERMISSIONLEVEL = 88;
    public static final String ORDER_BY_RANK = "rank";
    public static final String ORDER_BY_PERMISSION = "permission";
    public static final String ORDER_BY_AVALIABLE = "availableDate";
    public static final String ORDER_BY_TITLE = "title";
    /**
     * Add the direction to an order field. ORDER_BY_TITLE + ORDER_BY_DESC gives "title desc", and
     * ORDER_BY_TITLE + ORDER_BY_ASC gives just "title". This is why DESC starts with a space and
     * ASC is empty.
     */
    public static final String ORDER_BY_ASC = "";
    public static final String ORDER_BY_DESC = " desc";
    public static final String ACTION_IMAGE_INVITE = "fgflogo";
    public static final String ACTION_IMAGE_TICKET_INVITE = "fgflogo-2";
    public static final String ACTION_IMAGE_FREETRIAL = "messagebanner";

    /**
     * A format pattern with one %s. String.format with "x" gives "x/download/pdf/sample".
     */
    private static final String ACITON_PDF_SAMPLE = "%s/download/pdf/sample";


    /**
     * Every segment from here through PATH_DISNEY ends with a slash, and every ACTION_ segment
     * below starts with one. Joining them with a code between gives paths such as PATH_MAGAZINE +
     * "abc" + ACTION_ISSUES, which is "magazine/abc/issues".
     */
    private static final String PATH_APP_GLOBAL = "app/global/";
    private static final String PATH_CATALOG = "catalog/";

    private static final String PATH_CATALOGPACKAGE = "catalogpackage/";
    private static final String PATH_PRODUCT = "/product/";
    private static final String PATH_BOOK = "book/";
    private static final String PATH_MAGAZINE = "magazine/";
    private static final String PATH_AUDIO = "audio/";
    private static final String PATH_MAGAZINE_ISSUE = "magazineissue/";
    private static final String PATH_DISNEY = "disney/";

    private static final String ACTION_ISSUES = "/issues";
    private static final String ACTION_META_MAGAZINE = "/magazines/meta";
    private static final String ACTION_META_BOOK = "/books/meta";
    private static final String ACTION_META_DISNEYBOOK = "/books/disney/meta";
    private static final String ACTION_META_AUDIO = "/audios/meta";
    private static final String ACTION_PAYMENT_CHANNEL = "/paymentchannels";
    /**
     * The %d takes an integer, so String.format with 7 gives "/user/7/uihelper/purchasablePlans".
     */
    private static final String ACTION_UIHELP_PURCHASEABLEPLAN = "/user/%d/uihelper/purchasablePlans";
    private static final String ACTION_SEARCH_BOOK_BY_KEYWORD = "/books/search/keyword/";
    private static final String ACTION_SEARCH_BOOK_BY_Author = "/books/search/author/";
    private static final String PATH_DYNAMIC_STORE = "/playstore/products/withdisney";

    private static final String PATH_BOOKS = "books/";
    private static final String PATH_MAGAZINES = "magazines/";
    private static final String PATH_AUDIOS = "audios/";
    private static final String PATH_ASSET_IMAGE = "/asset/image/";
    private static final String ACTION_PREVIEW = "/previewurls";
    private static final String ACTION_PDF_SAMPLE_CONTENTASSET = "/contentAssets";
    private static final String SAMPLE_URL_BOOK = "/catalog/book/1";

    /**
     * Asks ServiceUrls for the catalog base URL on each call instead of storing it.
     */
    private String getUrlapiPath() {
        return ServiceUrls.getCatalogServiceUrl();
    }

    /**
     * Builds the app path from the previous package held in AppConfig, for example "/app/"
     * followed by that package name.
     */
    public String getPathAppCode() {
        return "/app/" + AppConfig.getInstance().getPreviousPackage();
    }

    /**
     * Built the same way as getPathAppCode, but from the device id, giving "/app/" followed by
     * that id.
     */
    public String getMePathAppCode() {
        return "/app/" + AppConfig.getInstance().getDeviceId();
    }
}
