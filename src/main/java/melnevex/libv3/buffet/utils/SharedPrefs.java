/*
 * Holds the preference key names and opens the app's SharedPreferences files. The settings,
 * auto-download and library files are named after the current session's user name, so each
 * signed-in user gets separate files. The reader and app-settings files are shared by all users.
 * The per-user getters need a session with a user name whenever they are called.
 */
package melnevex.libv3.buffet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import melnevex.lib.ookbeeme.service.UserSession2;

public class SharedPrefs {
    public final static String APPLICATION_SETTINGS = "application_settings";

    public final static String WALLPAPER_DEFAULT_KEY = "wallpaper_default_key";
    public final static String WALLPAPER_CUSTOM_KEY = "wallpaper_custom_key";
    public final static String TIP_KEY = "tip_key";
    public final static String TIP_ALREADY_KEY = "tip_already_key";
    public final static String KEY_AUTODOWNLOAD_STAMP_DATE = "key_autodownload_stamp_date";
    public final static String KEY_MAGAZINE_DELETED = "key_magazine_deleted";
    public final static String KEY_ALERT_ADD_LIBRARY = "key_alert_add_library";
    public final static String KEY_LAST_SEEN = "key_last_seen";
    public final static String KEY_DAY_REMAINING = "key_day_remaining";
    public final static String KEY_CURRENT_APP = "key_current_app";
    public final static String FIRST_RUN = "first_run";
    public final static String LOAD_ALREADY_REQUEST_MSG = "load_alredy_request_msg";
    public final static String KEY_HISTORY_PUSH = "key_history_push";
    public final static String KEY_HIDE_MENU_TRIAL = "key_hide_menu_trial";
    public final static String KEY_REDEEM_INTEL = "key_redeem_intel";


    public final static String KEY_COUNTRY_CODE = "key_country_code";
    public final static String KEY_USER_CORPERATE = "key_user_corperate";
    public final static String KEY_APP_MESSAGE = "key_app_message";
    public static final String KEY_USER_MESSAGE = "key_user_message";
    public final static String KEY_GCM_LINK = "key_gcm_link";
    public final static String KEY_ALREADY_INVITE = "key_already_invite";
    public static final String KEY_IS_FIRST_TIME = "key_isFirstTime";
    public static final String KEY_READER = "key_reader";
    public static final String KEY_NOTIFICATION = "key_notification";
    public static final String KEY_SELECTION_NAME = "key_selection_name";
    /**
     * Mutable static flag, false until set, and shared across the whole process.
     */
    public static boolean cacheEnabled;
    public static final String KEY_GUIDE_PAGE_DISCOVER = "key_guide_page_discover";
    public static final String KEY_GUIDE_PAGE_DETAIL = "key_guide_page_detail";
    public static final String KEY_OFFLINE_NOTIFICATION = "key_offline_notification";
    public static final String KEY_OFFLINE_APP_MESSAGE = "key_offline_app_message";
    public static final String KEY_OFFLINE_USER_MESSAGE = "key_offline_user_message";

    public static SharedPreferences getSettingsPrefs(Context context) {
        // The file name is the user name alone. For example, user "abc" opens file "abc", and
        // switching users switches files.
        return context.getSharedPreferences(UserSession2.getInstance().getSession().getSession().getUserName(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAutoDownloadPrefs(Context context) {
        // The suffix is appended with no separator, so user "abc" opens "abcauto_download".
        return context.getSharedPreferences(UserSession2.getInstance().getSession().getSession().getUserName() + "auto_download", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLibraryPrefs(Context context) {
        // The suffix carries its own underscore, so user "abc" opens "abc_library".
        return context.getSharedPreferences(UserSession2.getInstance().getSession().getSession().getUserName() + "_library", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getReaderPrefs(Context context) {
        // The file name is KEY_READER's value, so one reader file is shared by every user on the
        // device.
        return context.getSharedPreferences(KEY_READER, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppSettingsPrefs(Context context) {
        // Opened under a fixed literal name rather than a constant of this class, and shared by
        // all users.
        return context.getSharedPreferences("APPLICATION_SETTINGS_PREFERENCES", Context.MODE_PRIVATE);
    }


}
