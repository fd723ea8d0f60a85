/*
 * Holds URL path fragments and format strings, plus a private comma-join helper. APP_PATH_WITH_ID
 * is computed once, when the class loads, from AppConfig's current package, so AppConfig must
 * already be able to answer at that moment. Fragments that begin with a slash bring their own
 * separator. Those ending in a slash expect the next segment right after them, and those ending in
 * '=' expect a query value to be appended.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import java.util.List;

import config.AppConfig;
import melnevex.lib.service.ServiceUrls;

public class AppEndpoints {

    private static final String REGISTER_PUSH_PATH="registerpush";
    private static final String CAN_PURCHASE_PATH = "/canPurchase?productCode=";
    private static final String CAN_USE_REFERRAL_PATH = "/canusereferralcode?referralCode=";
    private static final String PLANS_PATH = "/plans";
	private static final String MEAUTH_USER_PATH = "meauth/melnevex/user/";
	private static final String REGISTER_PATH = "/register";
	private static final String BOOK_PATH = "book/";
	private static final String PAGES_PATH = "/pages";
	private static final String PDF_URLS_PATH = "/content/page/pdf/urls?id=";
	private static final String XML_URLS_PATH = "/content/meta/xml/urls?id=0";
	private static final String CONTENT_PATH = "/content/";
	private static final String RESET_PASSWORD_PATH = "resetpassword";
	private static final String ASSET_PATH = "asset/";
	private static final String URLS_PATH = "/urls?id=";
	private static final String FLAGS_PATH = "/flags";
	private static final String FACEBOOK_SHARE_KEY = "YOUR_FACEBOOK_SHARE_KEY";
	private static final String FACEBOOK_APP_KEY = "YOUR_FACEBOOK_APP_KEY";
	public static final String APP_ID = "YOUR_APP_ID";

	/**
	 * Takes an integer for %d and a string for each %s, e.g.
	 * String.format(AUTHORIZED_DEVICES_FORMAT, 7, "x") gives
	 * melnevex/7/security/app/x/authorizedDevices; passing a non-integer for %d throws
	 * IllegalFormatConversionException.
	 */
	private static final String AUTHORIZED_DEVICES_FORMAT = "melnevex/%d/security/app/%s/authorizedDevices";
	private static final String AUTHORIZED_DEVICE_FORMAT = "melnevex/%d/security/app/%s/authorizedDevice/%s/%s";

	private static final String AUTH_PATH = "auth";
	private static final String AUTH_BASE_PATH = "auth";
	
	/**
	 * The %s takes the autoConnect value, e.g. true yields auth/facebook?autoConnect=true.
	 */
	private static final String FACEBOOK_AUTH_PATH = "auth/facebook?autoConnect=%s";

	private static final String REFRESH_TOKEN_PATH = "auth/refresh";
	private static final String APP_NAME = "melnevex";
	/**
	 * The %s takes one path segment, e.g. "42" yields melnevex/42/profile.
	 */
	private static final String PROFILE_PATH_FORMAT = "melnevex/%s/profile";

	private static final String SIGNOUT_PATH = "auth/melnevex/signout";

	private static final String ACCESS_TOKEN_PATH="meauth/accesstoken/";
	private static final String MEAUTH_PROVIDER_PATH = "meauth/melnevex/";
	private static final String AUTHORIZE_PATH = "authorize";

	private static final String FACEBOOK_CONNECT_PATH = "auth/facebook/connect";
	private static final String FACEBOOK_DISCONNECT_PATH = "auth/facebook/disconnect";

	private static final String SAMSUNG_AUTHORIZE_PATH = "meauth/samsung/authorize";
	private static final String SAMSUNG_CONNECT_PATH = "meauth/samsung/connect";
	private static final String SAMSUNG_DISCONNECT_PATH = "meauth/samsung/disconnect";

	private static final String VALIDATE_PATH = "/validate";
	private static final String USER_PATH = "user/";

	private static final String APP_PREFIX = "app/";

	private static final String LIBRARY_PATH = "/library";
    private static final String MAGAZINE_SUBSCRIPTION_PATH = "/magazine/subscription";
	private static final String PERMISSION_PATH = "/permission";
	private static final String AUTHORIZED_DEVICES_PATH = "/authorizeddevices";
	private static final String AUTHORIZED_DEVICE_PATH = "/authorizeddevice";
	private static final String SEND_PATH = "/send";
	private static final String IS_PAID_PATH = "/isPaid";

	private static final String APP_PATH_WITH_ID = "/app/"
			+ AppConfig.getInstance().getCurrentPackage();

	/**
	 * Joins with commas and no spaces: [a, b, c] gives "a,b,c", and a single element comes back
	 * alone. An empty list gives an empty string, a null element appears as the text null, and a
	 * null list throws NullPointerException. Each += builds a new string, so the cost grows with
	 * the square of the total length.
	 */
	private String joinWithComma( List<String> titles ) {
		String joinedString = "";
		boolean firstElement = true;
		for (String title : titles) {
			if (firstElement) {
				joinedString += title;
				firstElement = false;
			} else {
				joinedString += "," + title;
			}
		}
		return joinedString;
	}

	private String getDeviceId() {
		return ServiceUrls.getAccountServiceUrl();
	}
	
}
