/*
 * Collects base URLs and path fragments as private constants behind a lazily created shared
 * instance. The application path embeds the current package name taken from AppConfig.
 */
package dalrarel.account;

import config.AppConfig;

public class UrlConfig {

    private static final String devBaseUrl = "https://library-dev.example/";
    private static final String userBaseUrl = "https://user-api.example/";
    private static final String userPath = "user/";
    private static final String returnPath = "/return";
    private static final String extendPath = "/borrow/extend";
    private static final String itemCodePath = "itemCode/";
    private static final String profilePath = "/profile";
    private static final String authPath = "auth";
    private static final String signOutPath = "auth/partner/signout";
    private static final String devicesPath = "authorizeddevices";
    /**
     * This is built once, when the class initializes, so AppConfig must be ready by then. A
     * package of a.b gives /app/a.b/, and later package changes are not seen.
     */
    private static final String appPath = "/app/" + AppConfig.getInstance().getCurrentPackage() + "/";
    private static UrlConfig instance;

    public static UrlConfig getInstance() {
        if (instance == null)
            instance = new UrlConfig();
        return instance;
    }
}
