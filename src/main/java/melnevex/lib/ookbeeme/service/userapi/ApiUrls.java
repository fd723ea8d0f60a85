/*
 * Gathers the user API's path fragments and query prefixes as constants, and builds a download URL
 * config aimed at the user API base URL. The base URL is read from ServiceUrls on each call. The
 * app path is fixed once, from AppConfig's device id, when the class loads. Each ApiUrls instance
 * owns its own DownloadUrlConfig.
 */
package melnevex.lib.ookbeeme.service.userapi;

import config.AppConfig;
import melnevex.lib.service.ServiceUrls;

public class ApiUrls {
	/**
	 * Built once per instance in the constructor, using the base URL read at that moment.
	 */
	private DownloadUrlConfig apiClient;
	/**
	 * Holds "/app/" followed by the device id, so device id d1 gives "/app/d1".
	 */
	private static String appPath;

	/**
	 * Ends in "?id=" so an id can be appended directly to form the query.
	 */
	private static final String PDF_PAGE_URLS_PATH = "/content/page/pdf/urls?id=";
	private static final String META_XML_URLS_PATH = "/content/meta/xml/urls?id=0";
	private static final String CONTENT_PATH = "/content/";
	private static final String EPUB_DOWNLOAD_PATH = "/download/epub";
	private static final String RESET_PASSWORD_PATH = "resetpassword";
	private static final String ASSET_PATH = "asset/";
	private static final String URLS_QUERY_PATH = "/urls?id=";
	private static final String TRIAL_PATH = "trial";
	private static final String OFFER_PATH = "offer";
	private static final String FACEBOOK_SHARE_KEY = "FACEBOOK_SHARE_KEY_PLACEHOLDER";
	public static final String TRIAL_PLAN_CODE = "trial-7d-prem.disney-fb";

	private static final String REFERRAL_PATH = "/referral";
	private static final String REWARDS_PATH = "/rewards";
	private static final String TRANSACTIONS_PATH = "transactions";
	/**
	 * REDEMPTION_METHOD_PARAM starts with &, so it can only follow a query already opened with ?
	 * as here; code A1 would give "/redeem/status?code=A1&redemptionMethod=0".
	 */
	private static final String REDEEM_STATUS_PATH = "/redeem/status?code=";
	private static final String REDEMPTION_METHOD_PARAM = "&redemptionMethod=0";
	private static final String USER_INFO_PATH = "/userInfo";
	private static final String PERMISSIONS_PATH = "/permissions";
	/**
	 * Format with a number then a string: 42 and "abc" give "user/42/app/abc/subscription".
	 */
	private static final String SUBSCRIPTION_FORMAT = "user/%d/app/%s/subscription";
	private static final String ACCESS_TOKEN_PATH = "meauth/accesstoken/";
	private static final String REFRESH_PATH = "refresh";
	private static final String MELNEVEX_AUTH_PATH = "meauth/melnevex/";
	private static final String CORPORATE_AUTH_PATH = "authorize/withcorporate";
	private static final String USER_PATH = "user/";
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
	private static final String CAN_PURCHASE_PATH = "/canPurchase?product=";
	private static final String CAN_USE_REFERRAL_PATH = "/canusereferralcode?referralCode=";
	private static final String PLANS_PATH = "/plans";
	private static final String MELNEVEX_USER_PATH = "meauth/melnevex/user/";
	private static final String REGISTER_PATH = "/register";
	private static final String BOOK_PATH = "book/";
	private static final String MAGAZINE_ISSUE_PATH = "magazineissue/";
	private static final String PAGES_PATH = "/pages";
	private static final String PDF_DOWNLOAD_PATH = "/download/pdf";

	static {
		// This reads AppConfig the first time ApiUrls is touched, so the config must be ready
		// before then. A device id set later is never picked up.
		appPath = "/app/" + AppConfig.getInstance().getDeviceId();
	}

	public static final String DISNEY_APP_ID = "11431500191905";

	public ApiUrls() {
		apiClient = new DownloadUrlConfig();
		apiClient.setUrl(getBaseUrl());
	}

	/**
	 * Reads ServiceUrls on every call, so the result follows whatever that class currently
	 * returns.
	 */
	public static String getBaseUrl() {

		return ServiceUrls.getUserApiServiceUrl();
	}

	public DownloadUrlConfig getApiClient() {
		return apiClient;
	}

}
