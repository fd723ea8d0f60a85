/*
 * Gathers URL path fragments, query prefixes and format strings for the user and content APIs, and
 * supplies base URLs from ServiceUrls. Fragments are joined by plain string concatenation, so each
 * one's leading or trailing slash decides where it may sit. For example, "user/" plus an id plus
 * "/permissions" gives "user/42/permissions", while two fragments that both carry the slash would
 * double it.
 */
package melnevex.lib.ookbeeme.service.userapi;

import config.AppConfig;

import melnevex.lib.service.ServiceUrls;

public class ApiUrls2
{

    /**
     * Ends with "id=", so the content id is appended directly: "/content/page/pdf/urls?id=" + 15
     * gives "/content/page/pdf/urls?id=15".
     */
    private static final String PDF_PAGE_URLS_PATH = "/content/page/pdf/urls?id=";

    /**
     * The id is already fixed at 0 inside the string, so nothing is appended after it.
     */
    private static final String META_XML_URLS_PATH = "/content/meta/xml/urls?id=0";

    private static final String CONTENT_PATH = "/content/";

    private static final String EPUB_DOWNLOAD_PATH = "/download/epub";

    private static final String RESET_PASSWORD_PATH = "resetpassword";

    private static final String ASSET_PATH = "asset/";

    private static final String URLS_QUERY_PATH = "urls?id=";

    private static final String TRIAL_PATH = "trial";

    private static final String OFFER_PATH = "offer";

    private static final String FACEBOOK_SHARE_CREDENTIAL_1 = "<FACEBOOK_SHARE_CODE>";
    private static final String FACEBOOK_SHARE_CREDENTIAL_2 = "<FGF_CODE>";
    public static final String TRIAL_PROMO_CODE = "trial-7d-prem.disney-fb";
    public static final String PROMO_ID = "11431500191905";

    private static final String REFERRAL_PATH = "/referral";
    private static final String REWARDS_PATH = "/rewards";
    private static final String TRANSACTIONS_PATH = "transactions";
    /**
     * Ends with "code=" and the next constant starts with "&", so the code goes between them:
     * "/redeem/status?code=" + code + "&redemptionMethod=0".
     */
    private static final String REDEEM_STATUS_PATH = "/redeem/status?code=";
    private static final String REDEMPTION_METHOD_QUERY = "&redemptionMethod=0";


    private static final String USER_INFO_PATH = "/userInfo";

    private static final String PERMISSIONS_PATH = "/permissions";

    /**
     * Meant for String.format with an int and then a String: user 42 and app "x" give
     * "user/42/app/x/subscription". A non-integer first argument makes format throw
     * IllegalFormatConversionException.
     */
    private static final String USER_SUBSCRIPTION_PATH_FORMAT = "user/%d/app/%s/subscription";

    private static final String ALACARTE_PATH = "IsAlacarte/";

    private static final String ITEM_URL_PATH = "/itemurl";

    private static final String ISSUE_PATH = "issue/";

    /**
     * Its single %s is filled with the item part before "/download/pdf/sample", for example
     * "book/7" gives "book/7/download/pdf/sample".
     */
    private static final String SAMPLE_PDF_PATH_FORMAT = "%s/download/pdf/sample";


    public ApiUrls2 ()
    {
    }

    private static final String CONTENT_ASSETS_PATH = "/contentAssets";

    private static final String ACCESS_TOKEN_PATH = "meauth/accesstoken/";

    private static final String FREEMIUM_PATH = "/freemium";

    private static final String REFRESH_TOKEN_PATH = "refresh";

    private static final String MELNEVEX_AUTH_PATH = "meauth/melnevex/";

    private static final String CORPORATE_AUTHORIZE_PATH = "authorize/withcorporate";

    private static final String USER_PATH = "user/";

    /**
     * Built once when the class loads, so AppConfig must be usable then; a later change to the
     * previous package is not seen here.
     */
    private static String APP_PATH = "app/"
            + AppConfig.getInstance().getPreviousPackage();

    private static final String BOOKS_PATH = "/books";

    private static final String AUDIO_PATH = "/audio";

    private static final String MAGAZINES_PATH = "/magazines";

    private static final String LIBRARY_PATH = "/library";

    private static final String SHELF_PATH = "/shelf";

    private static final String MAGAZINE_SUBSCRIPTION_PATH = "/magazine/subscription";

    private static final String AUTHORIZED_DEVICES_PATH = "/authorizeddevices";

    private static final String REDEEM_PATH = "/redeem";

    private static final String IS_PAID_PATH = "/isPaid";

    private static final String REGISTER_PUSH_PATH = "registerpush";

    /**
     * Ends with "=", so the product value is appended directly; any further parameter must start
     * with "&".
     */
    private static final String CAN_PURCHASE_PATH = "/canPurchase?product=";

    private static final String CAN_USE_REFERRAL_PATH = "/canusereferralcode?referralCode=";

    private static final String PLANS_PATH = "/plans";

    /**
     * Resolves to "meauth/melnevex/user/".
     */
    private static final String MELNEVEX_USER_AUTH_PATH = MELNEVEX_AUTH_PATH + USER_PATH;

    private static final String REGISTER_PATH = "/register";

    private static final String BOOK_PATH = "book/";

    private static final String AUDIO_ISSUE_PATH = "audio/";

    private static final String MAGAZINE_ISSUE_PATH = "magazineissue/";

    private static final String PAGES_PATH = "/pages";

    private static final String DOWNLOAD_PDF_PATH = "/download/pdf";


    /**
     * Get current base url
     */
    public static String getBaseUrl ()
    {
        // Looked up on every call, so a changed ServiceUrls value is seen at once, unlike
        // APP_PATH, which is fixed when the class loads.
        return ServiceUrls.getAnalyticsLogApiUrl();
    }

    public static String getSecondaryBaseUrl()
    {
        // Also read fresh on each call, here from the content service URL rather than the
        // analytics log one.
        return ServiceUrls.getContentServiceUrl();
    }

}
