/*
 * Wraps Android SharedPreferences for the app. Most helpers are static: each opens one named
 * preferences file and reads or writes a single key with a fixed default. Files are named either
 * by a PreferenceName label or by a transaction or item code. Most of these helpers swap a null
 * Context for the one from AppConfig, but getPrefs, getPrefsByName, the download queue helpers and
 * the nested settings classes use the given Context directly. Flag maps are held as Gson JSON
 * strings: each is read through jsonToMap, changed, and written back through toJson. A lazily
 * created instance holds the Melnevex file for token, consent and status values, and also stores
 * the track record that sendReaderEvent logs to Firebase Analytics and then clears.
 */
package melnevex.lib.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.arasthel.asyncjob.AsyncJob;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import app.model2.BookFormat;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.utils.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers need no instance; only the instance methods below use the prefs field and the
 * shared instance.
 */
public class SharedPreferenceUtils {

    /**
     * File name opened by the constructor; every instance getter and setter reads or writes this
     * one file.
     */
    private final String APP_PREFS_NAME = "Melnevex";
    /**
     * One file shared by getAudioTrackPrefs, getAudioTrackInfo and saveAudioTrackInfo, so clearing
     * it in saveAudioTrackInfo also removes anything other callers put there.
     */
    private static final String AUDIO_TRACK_PREFS_NAME = "audioTrack";
    private final String PDPA_PREFS_NAME = "PDPA";
    private final String PDPA_TOKEN_KEY = "PDPA_TOKEN";
    /**
     * Key inside the SecurePreferences file named by the OB_TOKEN label, not inside the Melnevex
     * file.
     */
    private static final String TOKEN_KEY = "ob_token_key";
    private final String BACK_FROM_BUY_KEY = "BACK_FROM_BUYACTIVITY";
    private final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN";
    private final String RESTORE_PURCHASE_KEY = "RESTORE_PURCHASE_STATUS";
    private final String MANAGE_ACCESS_FILE_KEY = "MANAGE_ACCESS_FILE_STATUS";
    private final String SKILLLANE_PDPA_CONSENT_KEY = "SKILLLANE_PDPA_CONSENT_STATUS";

    public static final String HASHMAP_ETAG_KEY = "hashmap_etag";
    public static final String CATALOG_ETAG_KEY = "catalog_etag";
    public static final String CATALOG_OBJECT_CORE_KEY = "catalog_object_core";

    public static final String CATALOG_LIST_ETAG_KEY = "catalog_list_etag";
    public static final String LIST_CATALOG_OBJECT_KEY = "list_catalog_object";

    public static final String PROFILE_DETAIL_PICTURE_ETAG_KEY = "profile_detail_picture_etag";

    public static final String SHOW_FREEMIUM_BADGE_KEY = "show_Freemium_badge";
    public static final String SHOW_FREEMIUM_KEY = "show_Freemium";
    public static final String SHOW_FREE_KEY = "show_Free";
    public static final String SHOW_BADGE_ARTICLE_KEY = "showBadgeArticle";
    public static final String TOOLTIP_KEY = "ob_tooltip";
    public static final String TIMER_TOOLTIP_KEY = "ob_timer_tooltip";
    public static final String SHOW_TIME_BAR_KEY = "ob_show_time_bar";
    public static final String PRESS_FREE_BADGE_KEY = "ob_press_free_badge";
    public static final String CHECK_FREE_BADGE_KEY = "ob_check_free_badge";
    public static final String HASH_AUDIO_KEY = "hashAudio";
    public static final String CHEAP_PRICE_KEY = "cheap_price_one_month";
    public static final String CHEAP_CURRENCY_KEY = "cheap_cur_one_month";
    public static final String EFFECTIVE_APP_CODE_KEY = "effective_app_code";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String APP_VERSION_CODE_KEY = "app_version_code";
    public static final String EPUB_FONT_SIZE_KEY = "epub_font_size";
    public static final String HAS_DISNEY_BUFFET_KEY = "is_has_disney_buffet";
    public static final String CAN_ACCESS_CORP_CONTENT_KEY = "can_access_corp_content";
    public static final String SECOND_BEFORE_EXPIRED_KEY = "second_before_expired";
    public static final String ACCESS_TIME_STAMP_KEY = "access_time_stamp";
    public static final String SECOND_BEFORE_EXPIRED_AUDIO_KEY = "second_before_expired_audio";
    public static final String ACCESS_TIME_STAMP_AUDIO_KEY = "access_time_stamp_audio";
    public static final String CAN_ACCESS_CORP_CONTENT_AUDIO_KEY = "can_access_corp_content_audio";
    public static final String SYNC_COLLECTION_KEY = "sync_collection";
    /**
     * Lives in a preferences file named after the transaction id, so each transaction gets its own
     * file holding this one key.
     */
    public static final String PURCHASE_SUCCESS_KEY = "purchaseSuccess";
    public static final String PURCHASE_GOOGLE_PLAY_SUCCESS_KEY = "purchaseGooglePlaySuccess";
    public static final String PURCHASE_GOOGLE_PLAY_ALACART_SUCCESS_KEY = "purchaseGooglePlayAlacartSuccess";
    public static final String PURCHASE_2C2P_SUCCESS_KEY = "purchase2c2pSuccess";

    /**
     * Set once by getInstance and never reset, so it keeps the Context passed on the first call.
     */
    private static SharedPreferenceUtils sharedInstance;
    /**
     * Opened once in the constructor; all instance getters and setters go through it.
     */
    private SharedPreferences prefs = null;

    private Context context;

    /**
     * The label, returned by toString, is used as the preferences file name by getPrefs, so
     * renaming a label moves its data to a new, empty file.
     */
    public enum PreferenceName {
        DOWNLOAD_COMPLETE("DOWNLOAD_COMPLETE", 1),
        DOWNLOAD_QUEUE_CACHE("DOWNLOAD_QUEUE_CACHE", 2),
        READING_PREFERENCES("Reading Preferences", 3),
        RTL("Book_RTL", 4),
        DELETE_AUDIO("audioFlagPreference", 5),
        LANGUAGE_SETTING("Language Setting", 6),
        OB_TOKEN("ob token", 7),
        BADGE_ARTICLE("badge article", 8),
        SHOW_FREEMIUM("show freemium", 9),
        SHOW_FREEMIUM_BADGE("show freemium badge", 10),
        SHOW_FREE_BADGE("show free badge", 11),
        SHOW_TOOLTIP("show tooltip", 12),
        PRESS_FREE_BADGE("press free badge", 13),
        CHECK_FREE_BADGE("check free badge", 14),
        SHOW_TIMER_TOOLTIP("show timer tooltip", 15),
        SHOW_TIME_BAR("show time bar", 16),
        CHEAP_PRICE_MONTH("cheap price month", 17),
        CHEAP_CUR_MONTH("cheap cur month", 18),
        EFFECTIVE_APP_CODE("effective_app_code", 19),
        APP_VERSION("app_version", 20),
        APP_VERSION_CODE("app_version_code", 21),
        EPUB_FONT_SIZE("epub_font_size", 22),
        IS_HAS_DISNEY_BUFFET("is_has_disney_buffet", 23),
        IS_CAN_ACCESS_CORP_CONTENT("can_access_corp_content", 24),
        SECOND_BEFORE_EXPIRED("second_before_expired", 25),
        ACCESS_TIME_STAMP("access_time_stamp", 26),
        SECOND_BEFORE_EXPIRED_AUDIO("second_before_expired_audio", 27),
        ACCESS_TIME_STAMP_AUDIO("access_time_stamp_audio", 28),
        IS_CAN_ACCESS_CORP_CONTENT_AUDIO("can_access_corp_content_audio", 24);

        /**
         * Label becomes the file name. Spaces are allowed because it is only passed to
         * getSharedPreferences.
         */
        private String label;
        private int id;

        PreferenceName(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * getPrefs depends on this override, so it must keep returning the label rather than the
         * constant name.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Uses the given Context directly with no null fallback, so a null here throws at
     * getSharedPreferences.
     */
    public SharedPreferenceUtils(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Appends payload to a per item list inside a JSON map stored in the transaction's own file.
     * For example, stored {"A":[p1]} with itemCode A and payload p2 becomes {"A":[p1,p2]}. The
     * stored map is read on the calling thread, but the merge and write happen in the background.
     */
    public static void savePurchaseSuccess(Context context, String transactionId, String itemCode, Object payload) {
        // Fallback to the AppConfig Context when the caller passes null; the same pattern is
        // repeated in most static helpers below.
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        // A null transactionId is not checked here. Only getPurchaseSuccess guards it, by
        // returning "" without opening a file.
        final SharedPreferences prefs = getPrefsByName(con, transactionId);
        final String mapFromDb = getPurchaseSuccess(con, transactionId);
        AsyncJob<Object> async = new AsyncJob<>();
        async.setActionInBackground(new AsyncJob.AsyncAction<Object>() {

            @Override
            public Object doAsync() {

                Gson gson = new Gson();
                // An empty or unparsable stored string comes back from jsonToMap as an empty map,
                // so the first purchase for a transaction starts from {}.
                Map map = jsonToMap(mapFromDb);
                // Gson turns JSON arrays into Lists, so an existing entry casts cleanly. A stored
                // value under this item code that is not an array would make the cast throw inside
                // the job.
                List l = (List) map.get(itemCode);
                if (l == null) {
                    l = new ArrayList<>();
                }
                l.add(payload);
                map.put(itemCode, l);
                Log.d("20210514", "SharedPreferenceUtils saveLogPurchaseSucccess key: " + itemCode);
                Log.d("20210514", "SharedPreferenceUtils saveLogPurchaseSucccess mapFromDb: " + map.toString());

                // apply() writes to memory at once and to disk later, so the method gives no sign
                // of whether the write reached disk.
                prefs.edit().putString(PURCHASE_SUCCESS_KEY, gson.toJson(map)).apply();
                return null;
            }

        });
        // Returns before the background work runs, so an immediate getPurchaseSuccess may still
        // see the old map.
        async.start();
    }

    /**
     * Returns the raw JSON string, or "" when the transaction id is null or the key was never
     * written.
     */
    public static String getPurchaseSuccess(Context context, String transactionId) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        if (!(transactionId == null)) {
            return getPrefsByName(con, transactionId).getString(PURCHASE_SUCCESS_KEY, "");
        } else {
            return "";
        }
    }

    /**
     * Defaults to true for an item that has never been set, but an empty or null code always gives
     * false.
     */
    public static boolean isSyncCollection(Context context, String uniqueItemCode) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        if (TextUtils.isEmpty(uniqueItemCode)) {
            return false;
        } else {
            return getPrefsByName(con, uniqueItemCode).getBoolean(SYNC_COLLECTION_KEY, true);
        }
    }

    /**
     * Empty or null codes are ignored silently, which matches isSyncCollection returning false for
     * them.
     */
    public static void setSyncCollection(Context context, String uniqueItemCode, boolean isSync) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        if (TextUtils.isEmpty(uniqueItemCode)) {
            return;
        } else {
            getPrefsByName(con, uniqueItemCode).edit().putBoolean(SYNC_COLLECTION_KEY, isSync).apply();
        }
    }

    /**
     * An empty list returns early; a null list throws on isEmpty. Each entry is written in its own
     * editor under its own key, so an entry whose key is already stored replaces the older JSON.
     */
    public static void saveDownloadQueueCache(Context context, final List<DownloadQueueCacheInfo> queueCache) {
        // Checked before opening the file, so nothing is touched for an empty list.
        if (queueCache.isEmpty()) return;
        final SharedPreferences prefs = getPrefs(context, PreferenceName.DOWNLOAD_QUEUE_CACHE);
        for (DownloadQueueCacheInfo queue : queueCache) {
            // The key comes from each cache object, so this file holds one JSON string per entry
            // alongside nothing else.
            String key = queue.getSharePreferencesKey();
            Gson gson = new Gson();
            String info = gson.toJson(queue);
            prefs.edit().putString(key, info).apply();
        }
    }

    // Only entries whose status is not None are returned, keyed by issue code
    public static androidx.collection.ArrayMap<String, DownloadQueueCacheInfo> getDownloadQueueCache(Context context) {
        // Uses the given Context with no null fallback, unlike the timing helpers below.
        SharedPreferences prefs = getPrefs(context, PreferenceName.DOWNLOAD_QUEUE_CACHE);
        androidx.collection.ArrayMap<String, DownloadQueueCacheInfo> queueCache = new androidx.collection.ArrayMap<>();
        for (String key : prefs.getAll().keySet()) {
            // Every value saveDownloadQueueCache writes is a string, so getString is safe for keys
            // it produced; empty strings are skipped.
            String info = prefs.getString(key, "");
            if (TextUtils.isEmpty(info)) {
                continue;
            }
            DownloadQueueCacheInfo queue = new Gson().fromJson(info, DownloadQueueCacheInfo.class);
            // Entries with status None stay stored but are left out of the result; only
            // clearDownloadQueueCache removes them.
            if (queue.getDownloadQueueStatus() != DownloadQueueStatus.None) {
                // Keyed by issue code, so two stored entries with the same issue code collapse to
                // whichever is read last from getAll(), whose order is not defined.
                queueCache.put(queue.getIssueCode(), queue);
            }
        }
        return queueCache;
    }

    /**
     * Removes every key in the queue cache file at once; no other file is touched.
     */
    public static void clearDownloadQueueCache(Context context) {
        getPrefs(context, PreferenceName.DOWNLOAD_QUEUE_CACHE).edit().clear().apply();
    }

    /**
     * Returns the stored milliseconds, not seconds: after setSecondBeforeExpired(ctx, 30) this
     * returns 30000. It returns 0 when never set.
     */
    public static int getSecondBeforeExpired(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.SECOND_BEFORE_EXPIRED).getInt(SECOND_BEFORE_EXPIRED_KEY, 0);
    }

    public static int getSecondBeforeExpiredAudio(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.SECOND_BEFORE_EXPIRED_AUDIO).getInt(SECOND_BEFORE_EXPIRED_AUDIO_KEY, 0);
    }

    // Stored in milliseconds
    public static void setSecondBeforeExpired(Context context, int expired_second) {
        // The multiply is int arithmetic, so 30 becomes 30000, while any input above 2,147,483
        // seconds wraps before it is stored.
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.SECOND_BEFORE_EXPIRED).edit().putInt(SECOND_BEFORE_EXPIRED_KEY, (expired_second * 1000)).apply();
    }

    // Stored in milliseconds
    public static void setSecondBeforeExpiredAudio(Context context, int expired_second) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.SECOND_BEFORE_EXPIRED_AUDIO).edit().putInt(SECOND_BEFORE_EXPIRED_AUDIO_KEY, (expired_second * 1000)).apply();
    }

    /**
     * A value of 0 means no timestamp was ever saved. The unit is whatever the caller passed to
     * setAccessTimeStamp.
     */
    public static long getAccessTimeStamp(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.ACCESS_TIME_STAMP).getLong(ACCESS_TIME_STAMP_KEY, 0);
    }

    public static long getAccessTimeStampAudio(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.ACCESS_TIME_STAMP_AUDIO).getLong(ACCESS_TIME_STAMP_AUDIO_KEY, 0);
    }

    public static void setAccessTimeStamp(Context context, long timeStamp) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.ACCESS_TIME_STAMP).edit().putLong(ACCESS_TIME_STAMP_KEY, timeStamp).apply();
    }

    public static void setAccessTimeStampAudio(Context context, long timeStamp) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.ACCESS_TIME_STAMP_AUDIO).edit().putLong(ACCESS_TIME_STAMP_AUDIO_KEY, timeStamp).apply();
    }


    /**
     * "just install" is returned when no version was ever saved, which lets callers tell a first
     * run from a stored version.
     */
    public static String getAppVersion(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.APP_VERSION).getString(APP_VERSION_KEY, "just install");
    }

    public static int getAppVersionCode(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.APP_VERSION_CODE).getInt(APP_VERSION_CODE_KEY, 0);
    }

    public static void setAppVersion(Context context, String appVersion) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.APP_VERSION).edit().putString(APP_VERSION_KEY, appVersion).apply();
    }

    public static void setAppVersionCode(Context context, int appVersionCode) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.APP_VERSION_CODE).edit().putInt(APP_VERSION_CODE_KEY, appVersionCode).apply();
    }

    /**
     * Video and audio access use separate files and keys, so setting one leaves the other at its
     * own value, false by default.
     */
    public static void setCanAccessCorpContent(Context context, boolean canAccessCorpContent) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.IS_CAN_ACCESS_CORP_CONTENT).edit().putBoolean(CAN_ACCESS_CORP_CONTENT_KEY, canAccessCorpContent).apply();
    }

    public static boolean getCanAccessCorpContent(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.IS_CAN_ACCESS_CORP_CONTENT).getBoolean(CAN_ACCESS_CORP_CONTENT_KEY, false);
    }

    public static void setCanAccessCorpContentAudio(Context context, boolean canAccessCorpContent) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.IS_CAN_ACCESS_CORP_CONTENT_AUDIO).edit().putBoolean(CAN_ACCESS_CORP_CONTENT_AUDIO_KEY, canAccessCorpContent).apply();
    }

    public static boolean getCanAccessCorpContentAudio(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.IS_CAN_ACCESS_CORP_CONTENT_AUDIO).getBoolean(CAN_ACCESS_CORP_CONTENT_AUDIO_KEY, false);
    }

    // The double is stored as its raw long bits
    public static void setCheapPrice(Context context, double cheapPrice) {
        // Raw bits keep the double exact through a long preference: 12.5 is stored as its 64-bit
        // pattern and decodes back to exactly 12.5.
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.CHEAP_PRICE_MONTH).edit().putLong(CHEAP_PRICE_KEY, Double.doubleToRawLongBits(cheapPrice)).apply();
    }

    public static void setCheapCurrency(Context context, String cheapCurrency) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.CHEAP_CUR_MONTH).edit().putString(CHEAP_CURRENCY_KEY, cheapCurrency).apply();
    }

    public static double getCheapPrice(Context context) {
        // With nothing stored, the default long 0 decodes through longBitsToDouble to 0.0.
        return Double.longBitsToDouble(getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.CHEAP_PRICE_MONTH).getLong(CHEAP_PRICE_KEY, 0));
    }

    public static String getCheapCurrency(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.CHEAP_CUR_MONTH).getString(CHEAP_CURRENCY_KEY, "");
    }

    public static String getEffectiveAppCode(Context context) {
        // Returns this fixed code until setEffectiveAppCode stores another one.
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.EFFECTIVE_APP_CODE).getString(EFFECTIVE_APP_CODE_KEY, "ME_102");
    }

    public static void setEffectiveAppCode(Context context, String appCode) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.EFFECTIVE_APP_CODE).edit().putString(EFFECTIVE_APP_CODE_KEY, appCode).apply();
    }

    public static int getEpubFontSize(Context context) {
        // 100 is the default size returned before any call to setEpubFontSize.
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.EPUB_FONT_SIZE).getInt(EPUB_FONT_SIZE_KEY, 100);
    }

    public static void setEpubFontSize(Context context, int fontSize) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.EPUB_FONT_SIZE).edit().putInt(EPUB_FONT_SIZE_KEY, fontSize).apply();
    }

    public static boolean isHasDisneyBuffet(Context context) {
        return getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.IS_HAS_DISNEY_BUFFET).getBoolean(HAS_DISNEY_BUFFET_KEY, false);
    }

    public static void setHasDisneyBuffet(Context context, boolean HasDisneyBuffet) {
        getPrefs(context == null ? AppConfig.getInstance().getContext() : context, PreferenceName.IS_HAS_DISNEY_BUFFET).edit().putBoolean(HAS_DISNEY_BUFFET_KEY, HasDisneyBuffet).apply();
    }

    /**
     * Opens the file named by the enum label. The Context must be non-null because there is no
     * fallback here; callers above supply one.
     */
    public static SharedPreferences getPrefs(Context context, PreferenceName prefName) {
        return context.getSharedPreferences(prefName.toString(), Context.MODE_PRIVATE);
    }

    /**
     * The DOWNLOAD_COMPLETE file holds one JSON map per unique code, keyed by format name with a
     * boolean value. A missing code, a missing format or unreadable JSON all give false.
     */
    public static boolean isFormatDownloaded(Context con, String uniqueCode, BookFormat bookFormat) {
        Context context = con == null ? AppConfig.getInstance().getContext() : con;
        String mapFromDb = context.getSharedPreferences(PreferenceName.DOWNLOAD_COMPLETE.toString(), Context.MODE_PRIVATE).getString(uniqueCode, null);
        boolean isDownloaded = false;
        if (mapFromDb != null) {
            Map map = jsonToMap(mapFromDb);
            Object value = map.get(bookFormat.toString());
            // Gson reads JSON true and false as Boolean, so this cast works for values
            // saveFormatDownloaded wrote.
            isDownloaded = value != null ? (boolean) value : false;
        }
        return isDownloaded;
    }

    /**
     * Builds a JSON object keyed by each subfolder name under storageDir/App/<pread_mode>. Each
     * value is that name's purchase map from getPurchaseSuccess, or {} when none is stored. It
     * returns "" when the folder is missing or cannot be listed.
     */
    public static String getDownloadedFolders(Context context, String pread_mode) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        // The path is built by string concatenation, so pread_mode is used as a single path
        // segment exactly as given.
        File file = new File(AppConfig.getInstance().getStorageDir() + "/App/" + pread_mode);
        Gson gson = new Gson();
        if (file.exists()) {
            // Only directories count; plain files in the folder are ignored.
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            Map<String, Object> downloadedFileJson = new HashMap<>();
            // listFiles returns null when the path is not a readable directory, which ends in ""
            // like the missing folder case.
            if (files == null) {
                return "";
            }
            for (File folder : files) {
                // The folder name is used as the transaction id, i.e. as the preferences file
                // name. For example, folders X and Y give {"X":{...},"Y":{}} when only X has
                // purchase data.
                Map<String, Object> downloadedItem = jsonToMap(getPurchaseSuccess(con, folder.getName()));
                downloadedFileJson.put(folder.getName(), downloadedItem);
            }
            // Numbers inside the nested maps were read as Double by Gson, so integers reappear as,
            // for example, 3.0.
            return gson.toJson(downloadedFileJson);
        } else {
            return "";
        }

    }

    /**
     * All audio flags share one JSON map under HASH_AUDIO_KEY in the DELETE_AUDIO file. The result
     * is true only when this hash maps to true.
     */
    public static boolean isAudioFlagged(Context con, String hash) {
        Context context = con == null ? AppConfig.getInstance().getContext() : con;
        String mapFromDb = getPrefs(context, PreferenceName.DELETE_AUDIO).getString(HASH_AUDIO_KEY, null);
        boolean isDownloaded = false;
        if (mapFromDb != null) {
            Map map = jsonToMap(mapFromDb);
            Object value = map.get(hash);
            isDownloaded = value != null ? (boolean) value : false;
        }
        return isDownloaded;
    }

    public static void saveAudioFlag(Context con, String hash, boolean flag) {
        Context context = con == null ? AppConfig.getInstance().getContext() : con;
        // A null hash returns before any read, so no key "null" is written into the map.
        if (hash == null) return;
        String mapFromDb = getPrefs(context, PreferenceName.DELETE_AUDIO).getString(HASH_AUDIO_KEY, null);
        HashMap<String, Object> map = new HashMap<>();
        if (mapFromDb != null) {
            // Rewrites the whole map each time. Two threads saving different hashes at once could
            // each write back a map missing the other's change.
            map = jsonToMap(mapFromDb);
        }
        map.put(hash, flag);
        mapFromDb = toJson(map);
        getPrefs(context, PreferenceName.DELETE_AUDIO).edit().putString(HASH_AUDIO_KEY, mapFromDb).apply();
    }

    /**
     * Adds or replaces one format's flag in the code's map. For example, stored {"F":true} plus
     * format G and isFinish false gives {"F":true,"G":false}, with names coming from
     * BookFormat.toString().
     */
    public static void saveFormatDownloaded(Context con, String uniqueCode, BookFormat bookFormat, boolean isFinish) {
        Context context = con == null ? AppConfig.getInstance().getContext() : con;
        // Null code, null format and NONE are all ignored, so NONE is never recorded as
        // downloaded.
        if (uniqueCode == null || bookFormat == null || bookFormat == BookFormat.NONE) {
            return;
        }
        String mapFromDb = getPrefs(context, PreferenceName.DOWNLOAD_COMPLETE).getString(uniqueCode, null);
        HashMap<String, Object> map = new HashMap<>();
        if (mapFromDb != null) {
            map = jsonToMap(mapFromDb);
        }
        // Keyed by toString(), the same form isFormatDownloaded looks up, so both must keep using
        // it.
        map.put(bookFormat.toString(), isFinish);
        mapFromDb = toJson(map);
        getPrefs(context, PreferenceName.DOWNLOAD_COMPLETE).edit().putString(uniqueCode, mapFromDb).apply();
    }

    /**
     * One boolean per reader mode in the RTL file; false when unset. Use hasRtlSetting to tell
     * unset from an explicit false.
     */
    public static boolean getRtlSetting(Context context, String readerMode) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        SharedPreferences sharedPref = getPrefs(con, PreferenceName.RTL);
        return sharedPref.getBoolean(readerMode, false);
    }

    public static boolean hasRtlSetting(Context context, String readerMode) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        SharedPreferences sharedPref = getPrefs(con, PreferenceName.RTL);
        return sharedPref.contains(readerMode);
    }

    public static void setRtlSetting(Context context, String readerMode, boolean isRtl) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        SharedPreferences sharedPref = getPrefs(con, PreferenceName.RTL);
        // commit() writes synchronously, unlike the apply() calls elsewhere, so the value is on
        // disk when this returns.
        sharedPref.edit().putBoolean(readerMode, isRtl).commit();
    }

    /**
     * The default is the current time, so before anything is saved the elapsed time since the
     * check comes out near zero.
     */
    public static long getCheckFreeBadgeTime(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        Date date = new Date(System.currentTimeMillis());
        return getPrefs(con, PreferenceName.CHECK_FREE_BADGE).getLong(CHECK_FREE_BADGE_KEY, date.getTime());
    }

    public static void setCheckFreeBadgeTime(Context context, long time) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.CHECK_FREE_BADGE).edit().putLong(CHECK_FREE_BADGE_KEY, time).apply();
    }

    /**
     * Same current time default as getCheckFreeBadgeTime, but read from the press badge file.
     */
    public static long getPressFreeBadgeTime(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        Date date = new Date(System.currentTimeMillis());
        return getPrefs(con, PreferenceName.PRESS_FREE_BADGE).getLong(PRESS_FREE_BADGE_KEY, date.getTime());
    }

    public static void setPressFreeBadgeTime(Context context, long time) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.PRESS_FREE_BADGE).edit().putLong(PRESS_FREE_BADGE_KEY, time).apply();
    }

    /**
     * All the show flags default to true, so a badge or screen appears until its setter stores
     * false.
     */
    public static boolean isShowFreemiumBadge(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        return getPrefs(con, PreferenceName.SHOW_FREEMIUM_BADGE).getBoolean(SHOW_FREEMIUM_BADGE_KEY, true);
    }

    public static boolean isShowFreemium(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        return getPrefs(con, PreferenceName.SHOW_FREEMIUM).getBoolean(SHOW_FREEMIUM_KEY, true);
    }

    public static boolean isShowFree(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        // Reads the SHOW_FREE_BADGE file with SHOW_FREE_KEY, the same pair setShowFree writes.
        return getPrefs(con, PreferenceName.SHOW_FREE_BADGE).getBoolean(SHOW_FREE_KEY, true);
    }

    public static boolean isShowBadgeArticle(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        return getPrefs(con, PreferenceName.BADGE_ARTICLE).getBoolean(SHOW_BADGE_ARTICLE_KEY, true);
    }

    public static void setShowFreemiumBadge(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.SHOW_FREEMIUM_BADGE).edit().putBoolean(SHOW_FREEMIUM_BADGE_KEY, show).apply();
    }

    public static void setShowFreemium(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.SHOW_FREEMIUM).edit().putBoolean(SHOW_FREEMIUM_KEY, show).apply();
    }

    public static void setShowFree(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.SHOW_FREE_BADGE).edit().putBoolean(SHOW_FREE_KEY, show).apply();
    }

    public static void setShowBadgeArticle(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.BADGE_ARTICLE).edit().putBoolean(SHOW_BADGE_ARTICLE_KEY, show).apply();
    }

    /**
     * Tooltip, timer tooltip and time bar each have their own file and default to true.
     */
    public static boolean isShowTooltip(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        return getPrefs(con, PreferenceName.SHOW_TOOLTIP).getBoolean(TOOLTIP_KEY, true);
    }

    public static boolean isShowTimerTooltip(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        return getPrefs(con, PreferenceName.SHOW_TIMER_TOOLTIP).getBoolean(TIMER_TOOLTIP_KEY, true);
    }

    public static boolean isShowTimeBar(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        return getPrefs(con, PreferenceName.SHOW_TIME_BAR).getBoolean(SHOW_TIME_BAR_KEY, true);
    }

    public static void setShowTooltip(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.SHOW_TOOLTIP).edit().putBoolean(TOOLTIP_KEY, show).apply();
    }

    public static void setShowTimerTooltip(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.SHOW_TIMER_TOOLTIP).edit().putBoolean(TIMER_TOOLTIP_KEY, show).apply();
    }

    public static void setShowTimeBar(Context context, boolean show) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        getPrefs(con, PreferenceName.SHOW_TIME_BAR).edit().putBoolean(SHOW_TIME_BAR_KEY, show).apply();
    }

    /**
     * Opens a file with any caller supplied name. It is used for per transaction and per item
     * files, and like getPrefs it needs a non-null Context.
     */
    public static SharedPreferences getPrefsByName(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String toJson(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * Never returns null: a null string, empty input or a parse failure all give a new empty map.
     * Gson maps JSON numbers to Double, objects to maps and arrays to lists.
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        if (json == null) {
            return new HashMap<>();
        }
        Gson gson = new Gson();
        HashMap<String, Object> data = null;
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            // Exceptions are caught and only printed, so malformed JSON silently becomes an empty
            // map.
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for empty input, which this check also turns into an empty map.
        return (data == null) ? new HashMap<String, Object>() : data;
    }

    /**
     * Stores the string as given; getUserInfo later expects it to be a JSON object.
     */
    public static void saveObToken(Context context, String token) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        SecurePreferences sharedPref = SecurePreferences.getInstance(con, PreferenceName.OB_TOKEN.toString());
        sharedPref.putString(TOKEN_KEY, token);
        sharedPref.applyChanges();
    }

    public static void clearObToken(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        SecurePreferences sharedPref = SecurePreferences.getInstance(con, PreferenceName.OB_TOKEN.toString());
        sharedPref.remove(TOKEN_KEY);
        sharedPref.applyChanges();
    }

    /**
     * Parses the stored token as JSON. A missing token ("") or any non-object text fails to parse,
     * and the method then returns a Guest session instead of throwing.
     */
    public static UserSession getUserInfo(Context context) {
        Context con = context == null ? AppConfig.getInstance().getContext() : context;
        SecurePreferences sharedPref = SecurePreferences.getInstance(con, PreferenceName.OB_TOKEN.toString());
        String obAccessToken = sharedPref.getString(TOKEN_KEY, "");
        JSONObject jsonObject = null;
        try {
            // Any JSONException leaves jsonObject null, which selects the Guest branch below.
            jsonObject = new JSONObject(obAccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            return new UserSession(jsonObject);
        } else {
            return new UserSession("Guest");
        }
    }

    /**
     * These return raw files by fixed name for callers to read and write directly.
     */
    public static SharedPreferences getAppSettingsPrefs(Context context) {
        return context.getSharedPreferences("APPLICATION_SETTINGS_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getETagPrefs(Context context) {
        return context.getSharedPreferences("eTagPreference", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAudioTrackPrefs(Context context) {
        return context.getSharedPreferences(AUDIO_TRACK_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their Context.
     */
    public static SharedPreferenceUtils getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SharedPreferenceUtils(context);
        }
        return sharedInstance;
    }

    /**
     * Logs a "reader" analytics event with the time since track.startTime, then clears the stored
     * record. A null track or under one second of elapsed time returns early and keeps the record.
     */
    public void sendReaderEvent(Context con, AudioTrackInfo track) {
        if (track == null) {
            return;
        }

        long estimatedTime = System.currentTimeMillis() - track.startTime;
        // Truncates to whole seconds: 90,500 ms elapsed gives 90, sent as the string "90".
        int seconds = (int) (estimatedTime / 1000);

        // Under 1000 ms truncates to 0 and is skipped, so very short sessions log nothing.
        if (seconds == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_type", track.itemType);
        bundle.putString("item_code", track.itemCode);
        bundle.putString("item_name", track.itemName);
        bundle.putString("read_mode", track.readMode);
        bundle.putString("app_code", track.appCode);
        bundle.putString("item_page_number", track.itemPageNumber);
        // corporate_id is added only when set; every other field is put even if null.
        if (track.corporateId != null) {
            bundle.putString("corporate_id", track.corporateId);
        }
        bundle.putString("melnevex_numeric_id", track.melnevexNumericId);
        bundle.putString("screen_duration", seconds + "");
        bundle.putString("me_user_id", track.meUserId);
        bundle.putString("device_id", track.deviceId);
        FirebaseAnalytics.getInstance(con).logEvent("reader", bundle);
        // Passing null clears the whole audioTrack file, so the next getAudioTrackInfo returns
        // null.
        saveAudioTrackInfo(con, null);
    }

    /**
     * Returns null when nothing is stored under "info"; otherwise Gson rebuilds the object from
     * its JSON.
     */
    public AudioTrackInfo getAudioTrackInfo(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(AUDIO_TRACK_PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String result = prefs.getString("info", null);
        if (result == null) {
            return null;
        }
        return gson.fromJson(result, AudioTrackInfo.class);
    }

    /**
     * Null clears the entire file rather than just the "info" key; any other value overwrites
     * "info".
     */
    public void saveAudioTrackInfo(Context c, AudioTrackInfo info) {
        SharedPreferences prefs = c.getSharedPreferences(AUDIO_TRACK_PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        if (info == null) {
            prefs.edit().clear().apply();
        } else {
            prefs.edit().putString("info", gson.toJson(info)).apply();
        }
    }

    // Setters
    public void setRestorePurchaseStatus(boolean isRestorePurchase) {
        // These instance setters use commit, so they write synchronously to the Melnevex file opened
        // in the constructor.
        SharedPreferences.Editor edit = prefs.edit();
        // Written to the Melnevex file opened in the constructor; isRestorePurchaseStatus reads it
        // back with default false.
        edit.putBoolean(RESTORE_PURCHASE_KEY, isRestorePurchase);
        edit.commit();
    }

    public void setManageAccessFileStatus(boolean isManageAccessFile) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(MANAGE_ACCESS_FILE_KEY, isManageAccessFile);
        edit.commit();
    }

    public void setSkilllanePdpaConsent(boolean isSkilllanePdpaConsent) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(SKILLLANE_PDPA_CONSENT_KEY, isSkilllanePdpaConsent);
        edit.commit();
    }

    public void setRefreshToken(String refreshToken) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(REFRESH_TOKEN_KEY, refreshToken);
        edit.commit();
    }

    public void setPdpa(String pdpa) {
        SharedPreferences.Editor edit = prefs.edit();
        // The PDPA value is stored under the key "PDPA" inside the Melnevex file; it is not a
        // separate preferences file.
        edit.putString(PDPA_PREFS_NAME, pdpa);
        edit.commit();
    }

    public void setPdpaToken(String token) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PDPA_TOKEN_KEY, token);
        edit.commit();
    }

    public void setBackFromBuyActivity(boolean isBackFromBuyActivity) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(BACK_FROM_BUY_KEY, isBackFromBuyActivity);
        edit.commit();
    }

    // Getters
    public boolean isRestorePurchaseStatus() {
        // The boolean getters default to false and the string getters to "" when a key was never
        // written.
        return prefs.getBoolean(RESTORE_PURCHASE_KEY, false);
    }

    public boolean isManageAccessFileStatus() {
        return prefs.getBoolean(MANAGE_ACCESS_FILE_KEY, false);
    }

    public boolean isSkilllanePdpaConsent() {
        return prefs.getBoolean(SKILLLANE_PDPA_CONSENT_KEY, false);
    }

    public String getRefreshToken() {
        return prefs.getString(REFRESH_TOKEN_KEY, "");
    }

    public String getPdpa() {
        // Reads the same "PDPA" key setPdpa writes, in the Melnevex file.
        return prefs.getString(PDPA_PREFS_NAME, "");
    }

    public String getPdpaToken() {
        return prefs.getString(PDPA_TOKEN_KEY, "");
    }

    public boolean isBackFromBuyActivity() {
        return prefs.getBoolean(BACK_FROM_BUY_KEY, false);
    }

    // Settings of the Application
    public static class ReadingPreferences {

        /**
         * Returns the stored int, or defaultValue's int when unset. Callers compare it against
         * ReadingTheme.getValue() because no enum is rebuilt here.
         */
        public static int getReadingTheme(Context con, ReadingTheme defaultValue, ReadingPreferenceKey keyString) {
            SharedPreferences sharedPref = getPrefs(con, PreferenceName.READING_PREFERENCES);
            return sharedPref.getInt(keyString.toString(), defaultValue.getValue());
        }

        public static boolean getReadingFlag(Context con, ReadingPreferenceKey keyString) {
            SharedPreferences sharedPref = getPrefs(con, PreferenceName.READING_PREFERENCES);
            return sharedPref.getBoolean(keyString.toString(), false);
        }

        /**
         * Stores the given theme's int under the key's label, overwriting any earlier value.
         */
        public static void setReadingTheme(Context con, ReadingTheme defaultValue, ReadingPreferenceKey keyString) {
            SharedPreferences sharedPref = getPrefs(con, PreferenceName.READING_PREFERENCES);
            sharedPref.edit().putInt(keyString.toString(), defaultValue.getValue()).apply();
        }

        /**
         * Stores the boolean passed as defaultValue, which getReadingFlag later reads with false
         * as the default.
         */
        public static void setReadingFlag(Context con, boolean defaultValue, ReadingPreferenceKey keyString) {
            SharedPreferences sharedPref = getPrefs(con, PreferenceName.READING_PREFERENCES);
            sharedPref.edit().putBoolean(keyString.toString(), defaultValue).apply();
        }

        /**
         * These ints are what is persisted, so changing a number would make saved values map to a
         * different theme.
         */
        public enum ReadingTheme {
            ERROR(-404),
            THEME_NORMAL(1),
            THEME_SEPIA(2),
            THEME_NIGHT(3),
            SINGLE_PAGE(4),
            DOUBLE_PAGE(5);

            private int value;

            ReadingTheme(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Labels are the preference key names inside the Reading Preferences file.
         */
        public enum ReadingPreferenceKey {
            KEY_THEME("KEY_THEME", 1),
            KEY_LANDSCAPE("KEY_LANDSCAPE", 2),
            KEY_ENABLE_TOC("KEY_ENABLE_TOC", 3),
            KEY_LOCK_SCREEN("KEY_LOCK_SCREEN", 4);

            private String label;
            private int value;

            ReadingPreferenceKey(String label, int value) {
                this.label = label;
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            @Override
            public String toString() {
                return label;
            }
        }
    }

    /**
     * Language settings share one file and keep each value under a LanguageKey label.
     */
    public static class LanguageSettings {

        // Key is the name that saved in the value of the Shared Preferences. SO WE CAN SAVE MORE THAN ONE VALUE WITH ONE SHARED PREF.
        public static int getLanguage(Context context, Language defaultValue, LanguageKey keyString) {
            // Returns the stored int code, or defaultValue's code when unset; for example, Thai is
            // stored and returned as 0.
            SharedPreferences sharedPref = getPrefs(context, PreferenceName.LANGUAGE_SETTING);
            return sharedPref.getInt(keyString.toString(), defaultValue.getCode());
        }

        /**
         * Stores the code of the given language, overwriting the earlier value under the same key.
         */
        public static void setLanguage(Context con, Language defaultValue, LanguageKey keyString) {
            SharedPreferences sharedPref = getPrefs(con, PreferenceName.LANGUAGE_SETTING);
            sharedPref.edit().putInt(keyString.toString(), defaultValue.getCode()).apply();
        }

        /**
         * Codes are persisted and tags give the language tag, so English is stored as 1 with tag
         * "en" and Thai as 0 with tag "th".
         */
        public enum Language {

            ERROR(-404, "error"),
            ENGLISH_LANGUAGE(1, "en"),
            THAI_LANGUAGE(0, "th");

            private int code;
            private String tag;

            Language(int code, String tag) {
                this.code = code;
                this.tag = tag;
            }

            public int getCode() {
                return code;
            }

            public String getTag() {
                return tag;
            }
        }

        /**
         * Its label is the key name inside the Language Setting file.
         */
        public enum LanguageKey {
            KEY_LANGUAGE("KEY_LANGUAGE", 1);

            private String label;
            private int value;

            LanguageKey(String label, int value) {
                this.label = label;
                this.value = value;
            }

            @Override
            public String toString() {
                return label;
            }
        }

    }
}
