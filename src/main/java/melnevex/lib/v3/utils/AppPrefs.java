/*
 * Reads and writes app settings kept in the default SharedPreferences of a Context: an issue-check
 * interval stored as a string of seconds, switches for HTTPS and catalogs, and registration of
 * change listeners. The nested ServiceUrlPrefs class holds the keys for per-service debug URL
 * overrides. It keeps the whole override map as one JSON string, which saveSwitchServiceUrlsGson
 * writes and getSwitchServiceUrls parses back with Gson. Each accessor fetches the preferences
 * again on every call, and the class keeps no state of its own.
 */
package melnevex.lib.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

import melnevex.lib.debug.switchurl.model.SwitchUrlItem;
import config.AppConfig;

/**
 * AppPrefs allows the app to access to its configuration preferences
 */
public class AppPrefs {
    // Preference keys
    public static final String DISABLE_HTTPS_KEY = "pref_disable_https";
    public static final String VERIFY_APPSETTINGS_KEY = "pref_verify_appsettings";
    public static final String HELP_SHIFT_DEBUG_KEY = "pref_help_shift_debug";
    public static final String SET_INAPP_CONSUMABLE_KEY = "pref_set_inapp_product_to_consumable";
    public static final String NEW_ISSUE_FREQUENCY_KEY = "pref_new_issue_frequency_checking";
    /**
     * Held as a string of seconds because the interval is read with getString; "3600" becomes
     * 3,600,000 ms in getIssueFrequencyMillis.
     */
    public static final String DEFAULT_ISSUE_FREQUENCY = "3600";

    public static final String SHOW_CACHE_PURCHASE_LOG_KEY = "pref_show_cache_purchase_log";
    public static final String SHOW_HELP_SHIFT_LOG_KEY = "pref_show_help_shift_log";
    public static final String DISABLE_CATALOGS_KEY = "pref_disable_catalogs";

    /**
     * @return the interval for checking new issues, in milliseconds
     */
    public static int getIssueFrequencyMillis(Context context) {
        // Parses the stored seconds and scales them by 1000, so "3600" gives 3600000. A
        // non-numeric value throws NumberFormatException. The product is an int, so the stored
        // value must stay at or below 2147483 seconds to fit.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(NEW_ISSUE_FREQUENCY_KEY, DEFAULT_ISSUE_FREQUENCY)) * 1000;
    }

    /**
     * @return True if the app is configured to disable HTTPs, or False otherwise
     */
    public static boolean isHttpsDisabled(Context context) {
        // Returns false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DISABLE_HTTPS_KEY, false);
    }

    public static void clearHttpsDisabled(Context context) {
        // Writes an explicit false rather than removing the key; apply() commits in the
        // background, so a read right after still sees the new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DISABLE_HTTPS_KEY, false).apply();
    }

    public static void clearCatalogsDisabled(Context context) {
        // Same pattern as clearHttpsDisabled: the key is set to false, not removed, and written
        // asynchronously by apply().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DISABLE_CATALOGS_KEY, false).apply();
    }

    /**
     * Pair every call with unregisterPrefListener, passing the same listener object, because
     * removal matches that exact instance.
     */
    public static void registerPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Has the same effect as clearHttpsDisabled, which it calls.
     */
    public static void resetHttpsDisabledPref(Context context) {
        AppPrefs.clearHttpsDisabled(context);
    }

    /**
     * Preference keys under which each backend service's overriding debug URL is stored, plus the
     * key for the serialized override map.
     */
    public static class ServiceUrlPrefs {
        public static final String BACKEND_SERVICE_KEY = "key_debug_url_backend_service";
        public static final String ARTICLE_API_SERVICE_KEY = "key_debug_url_article_api_service";
        public static final String REPORT_PROBLEM_SERVICE_KEY = "key_debug_url_report_problem_service";
        public static final String ACCOUNT_SERVICE_KEY = "key_debug_url_account_service";
        public static final String CATALOG_SERVICE_KEY = "key_debug_url_catalog_service";
        public static final String PAYMENT_2C2P_KEY = "key_debug_url_2c2p_payment_service";
        public static final String ANALYTIC_SERVICE_KEY = "key_debug_url_analytic_service";
        public static final String SHOPV4_SERVICE_KEY = "key_debug_url_shopv4_service";
        public static final String USERAPI_SERVICE_KEY = "key_debug_url_userapi_service";
        public static final String USERLIBRARY_SERVICE_KEY = "key_debug_url_userlibrary_service";
        public static final String PAYMENT_123_SERVICE_KEY = "key_debug_url_123_payment_service";
        public static final String PAYMENT_CENTER_SERVICE_KEY = "key_debug_url_payment_center_service";
        public static final String PAYMENT_CENTER_API_SERVICE_KEY = "key_debug_url_payment_center_api_service";
        public static final String STORE_SERVICE_KEY = "key_debug_url_store_service";
        public static final String BOOKSERVICE_KEY = "key_debug_url_bookservice_service";
        public static final String AUDIOCATALOG_SERVICE_KEY = "key_debug_url_audiocatalog_service";
        public static final String MESSAGEAPI_SERVICE_KEY = "key_debug_url_messageapi_service";
        public static final String CONTENT_API_SERVICE_KEY = "key_debug_url_content_api_service";
        public static final String PAYMENT_REDEEM_GOOGLEPLAY_KEY = "key_debug_url_payment_redeem_googleplay";
        public static final String LOG_API_SERVICE_KEY = "key_debug_url_log_api_service";
        public static final String AUUSERAPI_SERVICE_KEY = "key_debug_url_auuserapi_service";
        public static final String CORP_SKILLLANE_KEY = "key_debug_url_corp_skilllane";
        public static final String PAYMENT_PAYSBUY_KEY = "key_debug_url_payment_paysbuy_service";
        public static final String PAYMENT_PUSH_NOTI_KEY = "key_debug_url_payment_push_noti_service";
        public static final String PAYMENT_OMISE_KEY = "key_debug_url_payment_omise_service";
        public static final String PAYMENT_COUNTERSERVICE_KEY = "key_debug_url_payment_counterservice_service";
        public static final String PAYMENT_AIRPAY_KEY = "key_debug_url_payment_airpay";
        public static final String COLLECTION_API_SERVICE_KEY = "key_debug_url_collection_api_service";
        public static final String PAYMENT_PAYPLUS_KEY = "key_debug_url_payment_payplus";
        public static final String PAYMENT_MPAY_SERVICE_KEY = "key_debug_url_mpay_payment_service";

        public static final String SWITCH_URL_PREF_KEY = "pref_switch_service_url";

        /**
         * Holds the JSON map written by saveSwitchServiceUrlsGson and parsed by
         * getSwitchServiceUrls.
         */
        public static final String SWITCH_URL_GSON_KEY = "pref_switch_service_url_gson_info";

        /**
         * Returns the saved overrides in their JSON order, or an empty map when nothing has been
         * saved.
         */
        public static LinkedHashMap<String, SwitchUrlItem> getSwitchServiceUrls() {
            LinkedHashMap<String, SwitchUrlItem> hashMap = new LinkedHashMap<>();
            // Takes the Context from the AppConfig singleton instead of a parameter, so AppConfig
            // must hold a context before this is called.
            Context context = AppConfig.getInstance().getContext();

            SharedPreferences perfs = PreferenceManager.getDefaultSharedPreferences(context);
            if (perfs == null) return hashMap;

            String jsonInfo = perfs.getString(SWITCH_URL_GSON_KEY, "");
            // A missing key yields the default "", which returns the empty map without calling
            // Gson.
            if(TextUtils.isEmpty(jsonInfo)) return hashMap;

            Gson gson = new Gson();

            // The anonymous TypeToken subclass captures the full generic type, so Gson builds a
            // LinkedHashMap with SwitchUrlItem values instead of generic maps. Malformed JSON
            // makes fromJson throw JsonSyntaxException.
            java.lang.reflect.Type type = new TypeToken<LinkedHashMap<String, SwitchUrlItem>>() {}.getType();
            hashMap = gson.fromJson(perfs.getString(SWITCH_URL_GSON_KEY, ""), type);
            return hashMap;
        }
        /**
         * Stores the string as given, without checking it. It must be a JSON object mapping
         * strings to SwitchUrlItem, or getSwitchServiceUrls will fail to parse it.
         */
        public static void saveSwitchServiceUrlsGson(Context context, String value) {
            SharedPreferences perfs = PreferenceManager.getDefaultSharedPreferences(context);
            perfs.edit().putString(SWITCH_URL_GSON_KEY, value).apply();

        }
    }
}
