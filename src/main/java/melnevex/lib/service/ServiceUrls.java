/*
 * Resolves the base URL of each remote service the app calls, returned as a string. Most services
 * have a selector getter that looks up a debug switch item by a string key in
 * AppPrefs.ServiceUrlPrefs. It picks the production getter, the dev getter or the item's own key,
 * and falls back to production when no usable item exists. Each production and dev getter passes
 * its constant through getUrlStringByCheckUseHttpsValue. That helper downgrades https to http when
 * the switch item or the global useHttps flag says so, then hands the result to backendUrl, which
 * can redirect every address to one host named by the backend.url system property. A few base URLs
 * live in mutable static fields that start empty and are filled through setters, and the short
 * getters at the end forward to the selectors.
 */
package melnevex.lib.service;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melnevex.lib.debug.switchurl.model.SwitchUrlItem;
import melnevex.lib.v3.utils.AppPrefs;

public class ServiceUrls {

    /**
     * Returned by getMessageApiServiceUrl over https. It has no scheme, so URL_HOST never matches
     * it, and with backend.url set it turns into the backend root plus "/".
     */
    private static final String PRODUCT_ID_PLACEHOLDER = "product-xxxxx";

    private static final String MESSAGE_API_URL = "https://message.api.example/";
    private static final String ME_CATALOG_URL = "https://me-catalog.api.example/";
    private static final String ME_CATALOG_DEV_URL = "http://me-catalog-dev.api.example/";

    /**
     * ANALYTICS_URL and ANALYTICS_URL_ALT hold the same string, so getAnalyticServiceUrl and
     * getAnalyticServiceAltUrl give equal results under the same settings.
     */
    private static final String ANALYTICS_URL = "http://analytics.api.example/";
    private static final String ANALYTICS_URL_ALT = "http://analytics.api.example/";

    private static final String AU_CATALOG_URL = "https://au-catalog.api.example/";
    private static final String AU_CATALOG_DEV_URL = "http://au-catalog-dev.api.example/";

    private static final String ACCOUNTS_URL = "https://accounts.api.example/";
    private static final String ACCOUNTS_DEV_URL = "https://accounts-dev.api.example/";

    private static final String PUSH_REG_URL = "http://push-reg.api.example/";
    private static final String PUSH_REG_DEV_URL = "http://push-reg-dev.api.example/";

    private static final String ANALYTICS_LOG_URL = "http://analytics-log.api.example/";
    private static final String ANALYTICS_LOG_DEV_URL = "http://analytics-log-dev.api.example/";

    private static final String ME_USER_URL = "https://me-user.api.example/";
    private static final String ME_USER_DEV_URL = "http://me-user-dev.api.example/";
    private static final String USER_URL = "https://user.api.example/";
    private static final String USER_LIBRARY_DEV_URL = "http://user-dev.api.example/";
    private static final String AU_USER_URL = "http://au-user.api.example/";
    private static final String AU_USER_DEV_URL = "http://au-user-dev.api.example/";

    public static final String BOOK_SERVICE_URL = "http://service2.api.example/bookservice.asmx/";

    private static final String PAYMENT_ANDROID_URL = "https://payment-android-v3.api.example/";
    private static final String PAYMENT_ANDROID_STG_URL = "https://payment-android-v3-stg.api.example/";

    private static final String CONTENT_URL = "https://content.api.example/";
    private static final String CONTENT_DEV_URL = "http://content-server-dev.api.example/";

    private static final String COLLECTION_URL = "https://collection.api.example/";
    private static final String COLLECTION_DEV_URL = "http://collection-dev.api.example/";

    private static final String PAYMENT_CENTER_URL = "https://paymentcenter.api.example/";
    private static final String PAYMENT_CENTER_DEV_URL = "https://paymentcenter-dev.api.example/";
    private static final String PUSH_URL = "https://push.api.example/";
    private static final String ARTICLE_URL = "https://article.api.example/";
    private static final String PUSH_DEV_URL = "https://push-dev.api.example/";
    private static final String ARTICLE_DEV_URL = "http://article-dev.api.example/";
    /**
     * Both Paysbuy constants lack a trailing slash, so a caller joining a path must supply the
     * slash; under backend.url the host part is the whole string and the result is the bare
     * backend root with no slash.
     */
    private static final String PAYSBUY_URL = "https://payment-paysbuy.api.example";
    private static final String PAYSBUY_HTTP_URL = "http://payment-paysbuy.api.example";

    private static final String SHOP_URL = "https://shop.api.example/";

    /**
     * Starts empty and is filled only by setBookServiceBaseUrl; until then getBookServiceUrl
     * returns "" (or the backend root plus "/" when backend.url is set, since "" has no host to
     * match).
     */
    private static String bookServiceBaseUrl = "";
    private static String bookServiceDevBaseUrl = "";

    private static final String COUNTER_SERVICE_URL = "https://payment-counterservice.api.example/";
    /**
     * Empty until setCounterServiceOverrideUrl is called; read only by
     * getCounterServiceOverrideUrl, which skips the https switch.
     */
    private static String counterServiceOverrideUrl = "";
    private static final String COUNTER_SERVICE_DEV_URL = "http://payment-counterservice-dev.api.example/";

    /**
     * Mutable static with a default value; getLegacyServiceUrl returns it through backendUrl only,
     * so the https switch never touches it.
     */
    private static String legacyServiceUrl = "http://legacy-service.api.example/Service.asmx/";

    private static final String AIRPAY_URL = "https://payment-airpay.api.example/";
    private static final String AIRPAY_DEV_URL = "https://payment-airpay-dev.api.example/";

    /**
     * Both store fields start empty and are set through setStoreBaseUrl and setStoreDevBaseUrl;
     * their getters rewrite scheme and path over http.
     */
    private static String storeBaseUrl = "";
    private static String storeDevBaseUrl = "";

    private static final String PAYPLUS_URL = "https://payment-payplus.api.example/";
    private static final String PAYPLUS_DEV_URL = "http://payment-payplus-dev.api.example/";

    /**
     * Default value replaceable through setAccountServiceOverrideUrl; its getter applies
     * backendUrl only, not the https switch.
     */
    private static String accountServiceOverrideUrl = "http://operator.api.example/services/accountservice.svc/json/";

    private static final String WIDGET_URL = "http://widget.api.example/getwidget.aspx?appid=";

    private static final String OMISE_URL = "https://payment-omise.api.example/";
    /**
     * Default checkout address, replaceable through setCheckoutUrl and returned through backendUrl
     * only.
     */
    private static String checkoutUrl = "http://shop.partner.example/CheckOutEx.aspx";
    private static final String OMISE_DEV_URL = "http://payment-omise-dev.api.example/";

    private static final String SHOP_V4_DEV_URL = "https://shop-v4-dev.api.example/";

    /**
     * Same string as PAYMENT_CENTER_URL, while the alt dev form is http and PAYMENT_CENTER_DEV_URL
     * is https. The dev getters of both payment center selectors wrap PAYMENT_CENTER_ALT_DEV_URL.
     */
    private static final String PAYMENT_CENTER_ALT_URL = "https://paymentcenter.api.example/";
    private static final String PAYMENT_CENTER_ALT_DEV_URL = "http://paymentcenter-dev.api.example/";

    private static final String OPERATOR_PURCHASE_URL = "http://operator-purchase.api.example/";
    private static final String PAYMENT_123_URL = "https://payment-123.api.example/";
    private static final String OPERATOR_PURCHASE_DEV_URL = "http://operator-purchase-dev.api.example/";
    private static final String PAYMENT_123_DEV_URL = "http://payment-123-dev.api.example/";

    private static final String PRIVACY_POLICY_URL = "https://privacypolicy.api.example/";

    private static final String PAYMENT_2C2P_URL = "https://payment-2c2p.api.example/";
    private static final String PAYMENT_2C2P_DEV_URL = "http://payment-2c2p-dev.api.example/";

    private static final String MPAY_URL = "https://payment-mpay.api.example/";
    private static final String PDPA_DEV_URL = "https://pdpa-dev.api.example/";
    private static final String MPAY_DEV_URL = "http://payment-mpay-dev.api.example/";

    private static final String PDPA_PARTNER_DEV_URL = "https://pdpa-partner-dev.api.example/";

    /**
     * BACKEND_URL and BACKEND_DEV_URL have no trailing slash and feed the report-problem getters;
     * BACKEND_BASE_URL has one and feeds getBackendUrl.
     */
    private static final String BACKEND_URL = "https://backend.api.example";
    private static final String PDPA_PARTNER_DEV_URL_ALT = "https://pdpa-partner-dev.api.example/";

    private static final String BACKEND_DEV_URL = "http://backend-dev.api.example";
    private static final String BACKEND_BASE_URL = "https://backend.api.example/";

    private static final String LOG_URL = "https://log.api.example/";
    private static final String LOG_DEV_URL = "http://log-dev.api.example/";

    /**
     * Global default for the https decision. It is consulted only when the key has no switch item
     * with a non-empty URL, and being public and mutable, a change applies to every later call.
     */
    public static boolean useHttps = true;
    public static boolean forceHttp = false;
    public static boolean isProduction = true;

    /**
     * System property that, when set (for example "http://127.0.0.1:8080/"), points every service
     * URL at that one address: the scheme, host and port of each URL are replaced and its path is
     * kept; a URL without a host becomes that address's root.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    private static final Pattern URL_HOST = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    // A debug switch item stored for the key overrides the global https setting
    private static boolean isUseHttps(String debugKey) {
        // The switch map is looked up on every call, so nothing is cached here. An item counts
        // only when it exists and has a non-empty URL, and then its enabled flag alone decides:
        // disabled forces http even while useHttps is true.
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get(debugKey);
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            return itemDebug.isEnabled();
        }
        return useHttps;
    }

    /**
     * Shared by every production and dev getter, so the https decision and the backend.url
     * redirect are applied the same way wherever they are used.
     */
    private static String getUrlStringByCheckUseHttpsValue(String url, String debugKey) {
        return backendUrl(isUseHttps(debugKey) ? url : StringUtils.replaceOnce(url, "https://", "http://"));
    }

    /**
     * Reads the settable field at call time, so the result follows the latest
     * setBookServiceBaseUrl call.
     */
    public static String getBookServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                bookServiceBaseUrl,
                "key_debug_url_bookservice_service");
    }

    public static String getRedeemGooglePlayUrl() {
        // Selector pattern shared by the other selector getters: a switch item with a non-empty
        // URL chooses by its index, index 0 the production getter, 1 the dev (here staging)
        // getter, 2 the item's key. Without such an item the production getter answers. The same
        // key also drives the https decision inside the chosen getter.
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_redeem_googleplay");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getRedeemGooglePlayServiceUrl();
                case 1:
                    return getRedeemGooglePlayStagingUrl();
                case 2:
                    // The item's key is returned as is, bypassing both the https switch and
                    // backendUrl, so this is the one branch that backend.url does not redirect.
                    return itemDebug.getKey();
                default:
                    // Any index outside 0 to 2 yields this literal text rather than an exception,
                    // so callers receive a string that is not a URL.
                    return "url not available";
            }
        } else {
            return getRedeemGooglePlayServiceUrl();
        }
    }

    public static String getBookServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                bookServiceDevBaseUrl,
                "key_debug_url_bookservice_service");
    }

    /**
     * Uses the same key as the selector, so one item both picks staging and decides its scheme.
     */
    public static String getRedeemGooglePlayStagingUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_ANDROID_STG_URL,
                "key_debug_url_payment_redeem_googleplay");
    }

    /**
     * Catalog selector following the same index rule: 0 gives getMeCatalogUrl, 1
     * getCatalogServiceDevUrl, 2 the item key.
     */
    public static String getCatalogServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_catalog_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getMeCatalogUrl();
                case 1:
                    return getCatalogServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getMeCatalogUrl();
        }
    }

    /**
     * Wraps BACKEND_DEV_URL, which is already http and has no trailing slash, so the https
     * decision leaves it unchanged.
     */
    public static String getReportProblemDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                BACKEND_DEV_URL,
                "key_debug_url_report_problem_service");
    }

    public static String getCatalogServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ME_CATALOG_DEV_URL,
                "key_debug_url_catalog_service");
    }

    public static String getReportProblemBackendUrl() {
        return getUrlStringByCheckUseHttpsValue(
                BACKEND_URL,
                "key_debug_url_report_problem_service");
    }

    public static String getMeCatalogUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ME_CATALOG_URL,
                "key_debug_url_catalog_service");
    }

    /**
     * Unlike most selectors it has no else branch and falls through to the production getter after
     * the if, which gives the same result.
     */
    public static String getReportProblemServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_report_problem_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getReportProblemBackendUrl();
                case 1:
                    return getReportProblemDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        }
        return getReportProblemBackendUrl();
    }

    /**
     * Collection selector; without an item it returns getCollectionUrl.
     */
    public static String getCollectionServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_collection_api_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getCollectionUrl();
                case 1:
                    return getCollectionServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getCollectionUrl();
        }
    }

    /**
     * Store selector. Indexes 0 and 1 reach getters that read the settable store fields, so the
     * result depends on prior setter calls as well as on the item.
     */
    public static String getStoreServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_store_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getStoreBaseUrl();
                case 1:
                    return getStoreDevBaseUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getStoreBaseUrl();
        }
    }

    public static String getCollectionServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                COLLECTION_DEV_URL,
                "key_debug_url_collection_api_service");
    }

    // Over plain http the store path uses "/json/" instead of "/jsons/"
    public static String getStoreBaseUrl() {
        if (!isUseHttps("key_debug_url_store_service")) {
            return backendUrl(StringUtils.replaceOnce(StringUtils.replaceOnce(storeBaseUrl, "https://", "http://"), "/jsons/", "/json/"));
        }
        return backendUrl(storeBaseUrl);
    }

    public static String getCollectionUrl() {
        return getUrlStringByCheckUseHttpsValue(
                COLLECTION_URL,
                "key_debug_url_collection_api_service");
    }

    /**
     * Same rewrite as getStoreBaseUrl, applied to the dev field under the same key.
     */
    public static String getStoreDevBaseUrl() {
        if (!isUseHttps("key_debug_url_store_service")) {
            return backendUrl(StringUtils.replaceOnce(StringUtils.replaceOnce(storeDevBaseUrl, "https://", "http://"), "/jsons/", "/json/"));
        }
        return backendUrl(storeDevBaseUrl);
    }

    /**
     * Content selector; index 1 gives getContentServiceDevUrl, whose constant is http.
     */
    public static String getContentServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_content_api_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getContentUrl();
                case 1:
                    return getContentServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        }
        return getContentUrl();
    }

    /**
     * Wraps SHOP_URL and serves as the production branch of the shop v4 selector
     * getShopV4ServiceDevUrl.
     */
    public static String getShopV4ServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                SHOP_URL,
                "key_debug_url_shopv4_service");
    }

    public static String getContentServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                CONTENT_DEV_URL,
                "key_debug_url_content_api_service");
    }

    /**
     * Despite its name this is the shop v4 selector: 0 gives getShopV4ServiceUrl, 1 gives
     * getShopV4DevUrl, 2 gives the item key. getUrlShopv4Service and getWebBaseUrl forward here.
     */
    public static String getShopV4ServiceDevUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_shopv4_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getShopV4ServiceUrl();
                case 1:
                    return getShopV4DevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getShopV4ServiceUrl();
        }
    }

    public static String getContentUrl() {
        return getUrlStringByCheckUseHttpsValue(
                CONTENT_URL,
                "key_debug_url_content_api_service");
    }

    public static String getShopV4DevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                SHOP_V4_DEV_URL,
                "key_debug_url_shopv4_service");
    }

    public static String getLogUrl() {
        return getUrlStringByCheckUseHttpsValue(
                LOG_URL,
                "key_debug_url_log_api_service");
    }

    /**
     * Wraps PDPA_PARTNER_DEV_URL, while its scheme follows the account service key.
     */
    public static String getAccountServiceBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PDPA_PARTNER_DEV_URL,
                "key_debug_url_account_service");
    }

    /**
     * Log selector; without an item it returns getLogUrl.
     */
    public static String getLogApiServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_log_api_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getLogUrl();
                case 1:
                    return getLogDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getLogUrl();
        }
    }

    public static String getLogDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                LOG_DEV_URL,
                "key_debug_url_log_api_service");
    }

    /**
     * Dev branch of getMpayServiceUrl; MPAY_DEV_URL is http, so only backendUrl can change it.
     */
    public static String getMpayServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                MPAY_DEV_URL,
                "key_debug_url_mpay_payment_service");
    }

    /**
     * User api selector; index 1 reaches getUserApiBaseUrl, which wraps ME_USER_DEV_URL.
     */
    public static String getUserApiServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_userapi_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getUserApiUrl();
                case 1:
                    return getUserApiBaseUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getUserApiUrl();
        }
    }

    /**
     * Mpay selector, falling through to getMpayBaseUrl when no usable item exists.
     */
    public static String getMpayServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_mpay_payment_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getMpayBaseUrl();
                case 1:
                    return getMpayServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        }
        return getMpayBaseUrl();
    }

    /**
     * User library selector; getDefaultUserLibraryUrl and getUrlUserLibraryService forward here.
     */
    public static String getUserLibraryServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_userlibrary_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getUserLibraryBaseUrl();
                case 1:
                    return getUserLibraryDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getUserLibraryBaseUrl();
        }
    }

    // Over https the product id placeholder is returned, over http the message api url
    public static String getMessageApiServiceUrl() {
        // The message api key's item, or useHttps when it is absent, decides the branch. Over http
        // the downgraded MESSAGE_API_URL is returned and then passed through backendUrl.
        if (!isUseHttps("key_debug_url_messageapi_service")) {
            return backendUrl(StringUtils.replaceOnce(MESSAGE_API_URL, "https://", "http://"));
        }
        return backendUrl(PRODUCT_ID_PLACEHOLDER);
    }

    public static String getUserLibraryBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                USER_URL,
                "key_debug_url_userlibrary_service");
    }

    /**
     * Applies the usual rule to MESSAGE_API_URL, so with https on it returns the https message
     * address, unlike getMessageApiServiceUrl.
     */
    public static String getMessageApiDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                MESSAGE_API_URL,
                "key_debug_url_messageapi_service");
    }

    /**
     * Dev branch of the user library selector; USER_LIBRARY_DEV_URL is http.
     */
    public static String getUserLibraryDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                USER_LIBRARY_DEV_URL,
                "key_debug_url_userlibrary_service");
    }

    public static String getMpayBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                MPAY_URL,
                "key_debug_url_mpay_payment_service");
    }

    public static String getUserApiBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ME_USER_DEV_URL,
                "key_debug_url_userapi_service");
    }

    /**
     * Reads the user library key but chooses the operator purchase getters, so one item under that
     * key redirects both the user library and the operator purchase URLs at once.
     */
    public static String getUserLibraryUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_userlibrary_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getOperatorPurchaseUrl();
                case 1:
                    return getOperatorPurchaseDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getOperatorPurchaseUrl();
        }
    }

    public static String getUserApiUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ME_USER_URL,
                "key_debug_url_userapi_service");
    }

    /**
     * Both operator purchase constants are http, so the https decision leaves them unchanged and
     * only backendUrl can alter them.
     */
    private static String getOperatorPurchaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                OPERATOR_PURCHASE_URL,
                "key_debug_url_userlibrary_service");
    }

    private static String getOperatorPurchaseDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                OPERATOR_PURCHASE_DEV_URL,
                "key_debug_url_userlibrary_service");
    }

    /**
     * Uses the account service key, so the privacy policy scheme follows the account service
     * switch item.
     */
    public static String getPrivacyPolicyServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PRIVACY_POLICY_URL,
                "key_debug_url_account_service");
    }

    /**
     * Airpay selector; both airpay constants are https, so with https off both are downgraded.
     */
    public static String getAirpayServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_airpay");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getAirpayBaseUrl();
                case 1:
                    return getAirpayDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getAirpayBaseUrl();
        }
    }

    public static String getAirpayDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                AIRPAY_DEV_URL,
                "key_debug_url_payment_airpay");
    }

    public static String getAirpayBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                AIRPAY_URL,
                "key_debug_url_payment_airpay");
    }

    /**
     * Dev branch of getPaymentCenterApiServiceUrl, wrapping the http alt dev constant.
     */
    public static String getPaymentCenterApiDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_CENTER_ALT_DEV_URL,
                "key_debug_url_payment_center_api_service");
    }

    public static String getAnalyticsLogApiUrl() {
        // Reads the au user api key, so the item that drives getAuUserServiceUrl also drives this
        // analytics log address.
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_auuserapi_service");
        // Starts from the global flag, but that value is used only inside the item branch, where
        // the item has already overridden it.
        boolean useHttpsValue = useHttps;
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            useHttpsValue = itemDebug.isEnabled();
        }

        // Indexes 0 and 1 pick production or dev, and the item's enabled flag upgrades the scheme.
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return backendUrl(useHttpsValue ? ANALYTICS_LOG_URL.replace("http", "https") : ANALYTICS_LOG_URL);
                case 1:
                    return backendUrl(useHttpsValue ? ANALYTICS_LOG_DEV_URL.replace("http", "https") : ANALYTICS_LOG_DEV_URL);
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        }
        // Without a usable item the http constant is returned as is; the global useHttps flag does
        // not upgrade it here.
        return backendUrl(ANALYTICS_LOG_URL);
    }

    /**
     * Production branch of the payment center api selector; shares its key with
     * getPaymentCenterApiDevUrl.
     */
    public static String getPaymentCenterApiBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_CENTER_ALT_URL,
                "key_debug_url_payment_center_api_service");
    }

    /**
     * Payment center api selector under its own key, separate from the payment center service key.
     */
    public static String getPaymentCenterApiServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_center_api_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPaymentCenterApiBaseUrl();
                case 1:
                    return getPaymentCenterApiDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPaymentCenterApiBaseUrl();
        }
    }

    /**
     * Wraps the same alt dev constant as getPaymentCenterApiDevUrl, but under the payment center
     * service key, so its scheme follows a different item.
     */
    public static String getPaymentCenterServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_CENTER_ALT_DEV_URL,
                "key_debug_url_payment_center_service");
    }

    /**
     * Dev branch of getPayment123ServiceUrl; the constant is http.
     */
    public static String getPayment123DevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_123_DEV_URL,
                "key_debug_url_123_payment_service");
    }

    public static String getPaymentCenterServiceBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_CENTER_URL,
                "key_debug_url_payment_center_service");
    }

    public static String getPayment123Url() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_123_URL,
                "key_debug_url_123_payment_service");
    }

    /**
     * Payment center service selector; getUrlPaymentCenterService forwards here.
     */
    public static String getPaymentCenterServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_center_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPaymentCenterServiceBaseUrl();
                case 1:
                    return getPaymentCenterServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPaymentCenterServiceBaseUrl();
        }
    }

    /**
     * Payment 123 selector following the shared index rule.
     */
    public static String getPayment123ServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_123_payment_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPayment123Url();
                case 1:
                    return getPayment123DevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPayment123Url();
        }
    }

    /**
     * Wraps COUNTER_SERVICE_DEV_URL and serves as the index 1 branch of getCounterServiceApiUrl.
     */
    public static String getCounterServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                COUNTER_SERVICE_DEV_URL,
                "key_debug_url_payment_counterservice_service");
    }

    /**
     * 2c2p selector; without an item it returns getPayment2c2pBaseUrl.
     */
    public static String getPayment2c2pServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_2c2p_payment_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPayment2c2pBaseUrl();
                case 1:
                    return getPayment2c2pDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPayment2c2pBaseUrl();
        }
    }

    /**
     * Production branch of getCounterServiceApiUrl, wrapping the https counter service constant.
     */
    public static String getCounterServiceBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                COUNTER_SERVICE_URL,
                "key_debug_url_payment_counterservice_service");
    }

    public static String getPayment2c2pBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_2C2P_URL,
                "key_debug_url_2c2p_payment_service");
    }

    /**
     * Counter service selector: 0 gives getCounterServiceBaseUrl, 1 gives getCounterServiceUrl, 2
     * gives the item key.
     */
    public static String getCounterServiceApiUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_counterservice_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getCounterServiceBaseUrl();
                case 1:
                    return getCounterServiceUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getCounterServiceBaseUrl();
        }
    }

    public static String getPayment2c2pDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_2C2P_DEV_URL,
                "key_debug_url_2c2p_payment_service");
    }

    /**
     * Wraps OMISE_DEV_URL and serves as the index 1 branch of getOmiseApiUrl.
     */
    public static String getOmiseServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                OMISE_DEV_URL,
                "key_debug_url_payment_omise_service");
    }

    /**
     * Dev branch of the account selector; ACCOUNTS_DEV_URL is https, so it is downgraded when
     * https is off.
     */
    public static String getAccountServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ACCOUNTS_DEV_URL,
                "key_debug_url_account_service");
    }

    public static String getOmiseBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                OMISE_URL,
                "key_debug_url_payment_omise_service");
    }

    public static String getAccountsBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ACCOUNTS_URL,
                "key_debug_url_account_service");
    }

    /**
     * Omise selector; without an item it returns getOmiseBaseUrl.
     */
    public static String getOmiseApiUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_omise_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getOmiseBaseUrl();
                case 1:
                    return getOmiseServiceUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getOmiseBaseUrl();
        }
    }

    /**
     * Account selector. Its key is also read by getPushRegServiceUrl, getPushRegUrl,
     * getPrivacyPolicyServiceUrl and getAccountServiceBaseUrl, so one item changes all of them.
     */
    public static String getAccountServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_account_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getAccountsBaseUrl();
                case 1:
                    return getAccountServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getAccountsBaseUrl();
        }
    }

    /**
     * PayPlus selector following the shared index rule.
     */
    public static String getPayPlusServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_payplus");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPayPlusBaseUrl();
                case 1:
                    return getPayPlusDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPayPlusBaseUrl();
        }
    }

    /**
     * Both analytics constants are http, so the https decision never alters them.
     */
    public static String getAnalyticServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ANALYTICS_URL,
                "key_debug_url_analytic_service");
    }

    public static String getPayPlusDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYPLUS_DEV_URL,
                "key_debug_url_payment_payplus");
    }

    public static String getAnalyticServiceAltUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ANALYTICS_URL_ALT,
                "key_debug_url_analytic_service");
    }

    public static String getPayPlusBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYPLUS_URL,
                "key_debug_url_payment_payplus");
    }

    /**
     * Article selector; without an item it returns getArticleBaseUrl.
     */
    public static String getArticleServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_article_api_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getArticleBaseUrl();
                case 1:
                    return getArticleServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getArticleBaseUrl();
        }
    }

    /**
     * Wraps the http Paysbuy constant and serves as the index 1 branch of getPaysbuyApiUrl.
     */
    public static String getPaysbuyServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYSBUY_HTTP_URL,
                "key_debug_url_payment_paysbuy_service");
    }

    public static String getArticleServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ARTICLE_DEV_URL,
                "key_debug_url_article_api_service");
    }

    public static String getPaysbuyBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYSBUY_URL,
                "key_debug_url_payment_paysbuy_service");
    }

    public static String getArticleBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                ARTICLE_URL,
                "key_debug_url_article_api_service");
    }

    /**
     * Paysbuy selector: 0 gives the https form, 1 the http form, 2 the item key.
     */
    public static String getPaysbuyApiUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_paysbuy_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPaysbuyBaseUrl();
                case 1:
                    return getPaysbuyServiceUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPaysbuyBaseUrl();
        }
    }

    /**
     * Au user selector. Its key also decides the branch and scheme of getAnalyticsLogApiUrl.
     */
    public static String getAuUserServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_auuserapi_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getAuUserBaseUrl();
                case 1:
                    return getAuUserServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getAuUserBaseUrl();
        }
    }

    public static String getAuUserServiceDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                AU_USER_DEV_URL,
                "key_debug_url_auuserapi_service");
    }

    /**
     * Dev branch of the push notification selector; PUSH_DEV_URL is https.
     */
    public static String getPushNotiDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PUSH_DEV_URL,
                "key_debug_url_payment_push_noti_service");
    }

    public static String getAuUserBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                AU_USER_URL,
                "key_debug_url_auuserapi_service");
    }

    public static String getPushNotiBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PUSH_URL,
                "key_debug_url_payment_push_noti_service");
    }

    /**
     * Audio catalog selector; getBaseUrl forwards here.
     */
    public static String getAudioCatalogServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_audiocatalog_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getAudioCatalogBaseUrl();
                case 1:
                    return getAudioCatalogDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getAudioCatalogBaseUrl();
        }
    }

    /**
     * Push notification selector under its own key.
     */
    public static String getPushNotiServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_payment_push_noti_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPushNotiBaseUrl();
                case 1:
                    return getPushNotiDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPushNotiBaseUrl();
        }
    }

    public static String getAudioCatalogBaseUrl() {
        return getUrlStringByCheckUseHttpsValue(
                AU_CATALOG_URL,
                "key_debug_url_audiocatalog_service");
    }

    /**
     * Wraps PUSH_REG_URL under the account service key, so the account item decides its scheme.
     */
    public static String getPushRegUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PUSH_REG_URL,
                "key_debug_url_account_service");
    }

    public static String getAudioCatalogDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                AU_CATALOG_DEV_URL,
                "key_debug_url_audiocatalog_service");
    }

    /**
     * Push registration selector keyed by the account service key. Setting that item to index 1
     * gives the dev address for both account and push registration.
     */
    public static String getPushRegServiceUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_account_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getPushRegUrl();
                case 1:
                    return getPushRegDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getPushRegUrl();
        }
    }

    /**
     * A fixed http literal with no switch key: neither the debug item nor useHttps applies, only
     * backendUrl.
     */
    public static String getCorporatePartnerUrl() {
        return backendUrl("http://corporate-partner.api.example/");
    }

    /**
     * Wraps BACKEND_BASE_URL, the trailing-slash form, under its own backend key.
     */
    public static String getBackendUrl() {
        return getUrlStringByCheckUseHttpsValue(
           BACKEND_BASE_URL,
           "key_debug_url_backend_service");
    }

    public static String getPushRegDevUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PUSH_REG_DEV_URL,
                "key_debug_url_account_service");
    }

    /**
     * Like getCorporatePartnerUrl, a fixed literal passed through backendUrl only.
     */
    public static String getCorporatePartnerDevUrl() {
        return backendUrl("http://corporate-partner-dev.api.example/");
    }

    /**
     * Book service selector. Both of its getters read settable fields, so results stay empty until
     * the setters run.
     */
    public static String getBookServiceApiUrl() {
        SwitchUrlItem itemDebug = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls().get("key_debug_url_bookservice_service");
        if (itemDebug != null && !TextUtils.isEmpty(itemDebug.getUrl())) {
            switch (itemDebug.getIndex()) {
                case 0:
                    return getBookServiceUrl();
                case 1:
                    return getBookServiceDevUrl();
                case 2:
                    return itemDebug.getKey();
                default:
                    return "url not available";
            }
        } else {
            return getBookServiceUrl();
        }
    }

    /**
     * Production branch of getRedeemGooglePlayUrl and its fallback when no usable item exists.
     */
    public static String getRedeemGooglePlayServiceUrl() {
        return getUrlStringByCheckUseHttpsValue(
                PAYMENT_ANDROID_URL,
                "key_debug_url_payment_redeem_googleplay");
    }

    /**
     * Forwards to the user library selector, so it follows the same switch item.
     */
    public static String getDefaultUserLibraryUrl() {
        return getUserLibraryServiceUrl();
    }

    /**
     * The getters of settable fields apply backendUrl only; scheme rewriting never reaches them.
     */
    public static String getCheckoutUrl() {
        return backendUrl(checkoutUrl);
    }

    public static String getLegacyServiceUrl() {
        return backendUrl(legacyServiceUrl);
    }

    public static String getWidgetUrl() {
        return backendUrl(WIDGET_URL);
    }

    /**
     * Returns the current override field, its default value until setAccountServiceOverrideUrl
     * replaces it.
     */
    public static String getAccountServiceOverrideUrl() {
        return backendUrl(accountServiceOverrideUrl);
    }

    /**
     * Returns "" until setCounterServiceOverrideUrl runs, or the backend root plus "/" when
     * backend.url is set.
     */
    public static String getCounterServiceOverrideUrl() {
        return backendUrl(counterServiceOverrideUrl);
    }

    /**
     * Setters replace the static field at once, and the next getter call sees the new value. A
     * null stored here comes back as null while backend.url is unset, or as the backend root plus
     * "/" when it is set.
     */
    public static void setCheckoutUrl(String checkoutUrl) {
        ServiceUrls.checkoutUrl = checkoutUrl;
    }

    public static void setBookServiceBaseUrl(String bookServiceBaseUrl) {
        ServiceUrls.bookServiceBaseUrl = bookServiceBaseUrl;
    }

    public static void setBookServiceDevBaseUrl(String bookServiceDevBaseUrl) {
        ServiceUrls.bookServiceDevBaseUrl = bookServiceDevBaseUrl;
    }

    public static void setStoreBaseUrl(String storeBaseUrl) {
        ServiceUrls.storeBaseUrl = storeBaseUrl;
    }

    public static void setStoreDevBaseUrl(String storeDevBaseUrl) {
        ServiceUrls.storeDevBaseUrl = storeDevBaseUrl;
    }

    public static void setAccountServiceOverrideUrl(String accountServiceOverrideUrl) {
        ServiceUrls.accountServiceOverrideUrl = accountServiceOverrideUrl;
    }

    public static void setCounterServiceOverrideUrl(String counterServiceOverrideUrl) {
        ServiceUrls.counterServiceOverrideUrl = counterServiceOverrideUrl;
    }

    // The service URL as the backend.url setting points it: unchanged while the setting is unset
    public static String backendUrl(String url) {
        // The property is read on every call, so setting or clearing it redirects later calls
        // without reloading anything.
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        // TextUtils.isEmpty treats null and "" alike, so an empty property also leaves the URL
        // untouched, including a null URL.
        if (TextUtils.isEmpty(backend)) {
            return url;
        }
        String root = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        // A null URL is matched as "", which cannot match, so the method returns the root plus "/"
        // rather than failing.
        Matcher host = URL_HOST.matcher(url == null ? "" : url);
        return host.lookingAt() ? root + url.substring(host.end()) : root + "/";
    }

    /**
     * The alias getters below hold no logic of their own and return whatever their target selector
     * resolves.
     */
    public static String getUrlAccountService() {
        return getAccountServiceUrl();
    }

    public static String getAccountServiceBaseUrl2() {
        return getAccountServiceUrl();
    }

    public static String getUrlContentApiService() {
        return getContentServiceUrl();
    }

    public static String getUrlUserLibraryService() {
        return getUserLibraryServiceUrl();
    }

    /**
     * Forwards to the user api selector.
     */
    public static String getUrlUserApiService() {
        return getUserApiServiceUrl();
    }

    /**
     * Forwards to getAnalyticsLogApiUrl, so it follows the au user api switch item.
     */
    public static String getUrlAnalyticApiProduct() {
        return getAnalyticsLogApiUrl();
    }

    /**
     * Both message api aliases forward to getMessageApiServiceUrl, which returns the placeholder
     * over https.
     */
    public static String getUrlMessageapiProduct() {
        return getMessageApiServiceUrl();
    }

    public static String getMessageApiUrl() {
        return getMessageApiServiceUrl();
    }

    public static String getUrlPaymentCenterService() {
        return getPaymentCenterServiceUrl();
    }

    /**
     * Forwards to the redeem selector, so index 2 of its item returns the raw key.
     */
    public static String getUrlRedeemPaymentGooglePlayService() {
        return getRedeemGooglePlayUrl();
    }

    // AIS purchases go through the operator purchase service
    public static String getUrlNewAISPurchaseService() {
        // Resolves through getUserLibraryUrl, which picks operator purchase addresses under the
        // user library key.
        return getUserLibraryUrl();
    }

    public static String getUrlShopService() {
        return getStoreServiceUrl();
    }

    /**
     * Forwards to the shop v4 selector getShopV4ServiceDevUrl.
     */
    public static String getUrlShopv4Service() {
        return getShopV4ServiceDevUrl();
    }

    // Web links of the shop (course pages) share the shop v4 address
    public static String getWebBaseUrl() {
        return getUrlShopv4Service();
    }

    /**
     * Forwards to the audio catalog selector, so this base address follows its switch item.
     */
    public static String getBaseUrl() {
        return getAudioCatalogServiceUrl();
    }
}
