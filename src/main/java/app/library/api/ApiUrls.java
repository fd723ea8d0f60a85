/*
 * Holds base URLs and path pieces for the library and user services as constants, and hands out
 * one lazily created instance.
 */
package app.library.api;

import config.AppConfig;

public class ApiUrls {

    private static final String LIBRARY_DEV_BASE_URL = "https://library-dev.example/";
    private static final String USER_BASE_URL = "https://user-api.example/";
    private static final String USER_PATH = "user/";
    private static final String ITEM_CODE_PATH = "itemCode/";
    private static final String LIBRARY_PATH = "/library";
    private static final String AUDIO_PATH = "/audio";
    private static final String CHAPTERS_PATH = "/chapters";
    private static final String DOWNLOAD_PATH = "/download";
    private static final String REVISION_PATH = "/revision";

    private static ApiUrls mInstance;

    /**
     * Built once when the class loads, so it keeps whatever package AppConfig reports at that
     * moment.
     */
    private static final String APP_PATH = "/app/" + AppConfig.getInstance().getCurrentPackage() + "/";

    public static ApiUrls getInstance() {
        // Created on the first call and the same object is returned on every later call.
        if (mInstance == null) {
            mInstance = new ApiUrls();
        }
        return mInstance;
    }

}
