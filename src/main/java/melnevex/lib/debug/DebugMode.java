/*
 * Keeps a process-wide debug flag and derives a build variant from it and from the app's version
 * name. It also keeps an ordered table of switchable service URL entries that can be written to
 * preferences as JSON. The flag is set through setDebugEnabled and read by
 * BuildVariant.getVariant, which checks it before the version name. The URL table is filled once
 * in a static block when DebugUrls is first loaded; callers edit entries through getUrls and then
 * call save to persist the whole map.
 */
package melnevex.lib.debug;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

import config.AppConfig;
import melnevex.lib.debug.switchurl.model.SwitchUrlItem;
import melnevex.lib.v3.utils.AppPrefs;

public class DebugMode {
    /**
     * Static and false by default, so until setDebugEnabled(true) is called the variant is decided
     * by the version name alone.
     */
    private static boolean debugEnabled;

    /**
     * Classifies the running app as debug, internal build or release; the three int constants are
     * the only values getVariant returns.
     */
    public static class BuildVariant {

        public static final int VARIANT_DEBUG = 0;
        public static final int VARIANT_BUILD = 1;
        public static final int VARIANT_RELEASE = 2;

        /**
         * Source-retention marker with no members: it is not kept in the class file, so nothing
         * reads it at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface BuildVariantType {
        }

        @BuildVariantType
        public static int getVariant(Context context) {
            try {
                // Order matters: the debug flag is checked first, so a version name containing
                // "build" still reports VARIANT_DEBUG when debug is enabled.
                if (isDebugEnabled()) {
                    return VARIANT_DEBUG;
                } else if (isBuildVersion(context)) {
                    return VARIANT_BUILD;
                } else {
                    return VARIANT_RELEASE;
                }
            } catch (Exception ex) {
                // Any exception during the checks, such as a null version name reaching
                // toLowerCase, is reported as release.
                return VARIANT_RELEASE;
            }
        }

        // Internal builds carry "build" in their version name.
        private static boolean isBuildVersion(Context context) {
            // A null context can't be queried for package info, so it counts as not a build
            // version.
            if (context == null) {
                return false;
            }

            String versionName = "";

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (Exception ex) {
                // A failed lookup, such as a package that isn't found, is treated as not a build
                // version instead of being propagated.
                return false;
            }

            // Case-insensitive substring match: a version name containing "Build" or "BUILD"
            // anywhere counts.
            return versionName.toLowerCase().contains("build");
        }

        private static boolean isDebugEnabled() {
            return DebugMode.isDebugEnabled();
        }

        /**
         * True both when the variant really is release and when getVariant fell back to release
         * after an exception.
         */
        public static boolean isRelease(Context context) {
            return getVariant(context) == VARIANT_RELEASE;
        }
    }

    public static class DebugUrls {

        /**
         * Insertion-ordered, so iteration and the saved JSON follow the order of the put calls
         * below; each map key equals the key string given to its builder.
         */
        private static final LinkedHashMap<String, SwitchUrlItem> urlMap = new LinkedHashMap<>();

        static {

            // Each entry is built from a display label and a preference key only; no URL is set
            // here. Twenty-five entries are registered.
            urlMap.put(
                    "key_debug_url_account_service",
                    new SwitchUrlItem.Builder("Account Service", "key_debug_url_account_service")
                            .build());

            urlMap.put(
                    "key_debug_url_catalog_service",
                    new SwitchUrlItem.Builder("Catalog Service", "key_debug_url_catalog_service")
                            .build());

            urlMap.put(
                    "key_debug_url_shopv4_service",
                    new SwitchUrlItem.Builder("ShopV4 Service", "key_debug_url_shopv4_service")
                            .build());

            urlMap.put(
                    "key_debug_url_userapi_service",
                    new SwitchUrlItem.Builder("UserApi Service", "key_debug_url_userapi_service")
                            .build());

            urlMap.put(
                    "key_debug_url_userlibrary_service",
                    new SwitchUrlItem.Builder("UserLibrary Service", "key_debug_url_userlibrary_service")
                            .build());

            urlMap.put(
                    "key_debug_url_2c2p_payment_service",
                    new SwitchUrlItem.Builder("2C2P Payment Service", "key_debug_url_2c2p_payment_service")
                            .build());

            urlMap.put(
                    "key_debug_url_store_service",
                    new SwitchUrlItem.Builder("Store Service", "key_debug_url_store_service")
                            .build());

            urlMap.put(
                    "key_debug_url_bookservice_service",
                    new SwitchUrlItem.Builder("Book.asmx Service", "key_debug_url_bookservice_service")
                            .build());

            urlMap.put(
                    "key_debug_url_messageapi_service",
                    new SwitchUrlItem.Builder("Message api Service", "key_debug_url_messageapi_service")
                            .build());

            urlMap.put(
                    "key_debug_url_audiocatalog_service",
                    new SwitchUrlItem.Builder("Audio catalog Service", "key_debug_url_audiocatalog_service")
                            .build());

            urlMap.put(
                    "key_debug_url_auuserapi_service",
                    new SwitchUrlItem.Builder("Audio UserApi Service", "key_debug_url_auuserapi_service")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_redeem_googleplay",
                    new SwitchUrlItem.Builder("Redeem Payment Googleplay Service", "key_debug_url_payment_redeem_googleplay")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_paysbuy_service",
                    new SwitchUrlItem.Builder("Payment Paysbuy Service", "key_debug_url_payment_paysbuy_service")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_omise_service",
                    new SwitchUrlItem.Builder("Payment Omise Service", "key_debug_url_payment_omise_service")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_counterservice_service",
                    new SwitchUrlItem.Builder("Payment Counterservice Service", "key_debug_url_payment_counterservice_service")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_airpay",
                    new SwitchUrlItem.Builder("Payment AirPay", "key_debug_url_payment_airpay")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_payplus",
                    new SwitchUrlItem.Builder("Payment PayPlus", "key_debug_url_payment_payplus")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_center_service",
                    new SwitchUrlItem.Builder("Payment Center Service", "key_debug_url_payment_center_service")
                            .build());

            urlMap.put(
                    "key_debug_url_content_api_service",
                    new SwitchUrlItem.Builder("Content API Service", "key_debug_url_content_api_service")
                            .build());

            urlMap.put(
                    "key_debug_url_collection_api_service",
                    new SwitchUrlItem.Builder("Collection API Service", "key_debug_url_collection_api_service")
                            .build());

            urlMap.put(
                    "key_debug_url_article_api_service",
                    new SwitchUrlItem.Builder("Article API Service", "key_debug_url_article_api_service")
                            .build());

            urlMap.put(
                    "key_debug_url_123_payment_service",
                    new SwitchUrlItem.Builder("123 Payment Service", "key_debug_url_123_payment_service")
                            .build());

            urlMap.put(
                    "key_debug_url_mpay_payment_service",
                    new SwitchUrlItem.Builder("MPayService", "key_debug_url_mpay_payment_service")
                            .build());

            urlMap.put(
                    "key_debug_url_report_problem_service",
                    new SwitchUrlItem.Builder("Report Problem Service", "key_debug_url_report_problem_service")
                            .build());

            urlMap.put(
                    "key_debug_url_payment_push_noti_service",
                    new SwitchUrlItem.Builder("FCM Push Noti Service", "key_debug_url_payment_push_noti_service")
                            .build());
        }

        private static String toJson(LinkedHashMap<String, SwitchUrlItem> urls) {
            // Passing the TypeToken type tells Gson the map's generic key and value types, which
            // the erased runtime class alone does not carry.
            return new Gson().toJson(urls, new TypeToken<LinkedHashMap<String, SwitchUrlItem>>() {
            }.getType());
        }

        private static void persistUrls(LinkedHashMap<String, SwitchUrlItem> urls) {
            String jsonString = toJson(urls);
            // Stores the JSON through the context held by the AppConfig singleton at call time.
            AppPrefs.ServiceUrlPrefs.saveSwitchServiceUrlsGson(AppConfig.getInstance().getContext(), jsonString);
        }

        public static LinkedHashMap<String, SwitchUrlItem> getUrls() {
            // Returns the live static map, not a copy, so changes made by callers are exactly what
            // save writes out.
            return urlMap;
        }

        public static void save() {
            // Writes the whole map, including any edits made through getUrls; this class persists
            // nothing until save is called.
            persistUrls(urlMap);
        }
    }

    /**
     * Package-private, so code outside this package can read the flag only indirectly, through
     * BuildVariant.
     */
    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Changes the result of every later getVariant and isRelease call in the process, since the
     * flag is a single static field.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        DebugMode.debugEnabled = debugEnabled;
    }
}
