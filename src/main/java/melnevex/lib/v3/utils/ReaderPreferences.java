package melnevex.lib.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reading permission the server last granted for a protected book: whether reading is
 * permitted, for how long a grant lasts, and when the current grant expires (milliseconds since
 * the epoch). Kept with the reading preferences. Without a stored grant the expiry is 0, so the
 * reader asks the server again.
 */
public class ReaderPreferences {

    private static final String KEY_ACCESS_PERMITTED = "KEY_ACCESS_PERMITTED";
    private static final String KEY_ACCESS_DURATION = "KEY_ACCESS_DURATION";
    private static final String KEY_ACCESS_EXPIRE_TIME = "KEY_ACCESS_EXPIRE_TIME";

    private ReaderPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return SharedPreferenceUtils.getPrefs(context, SharedPreferenceUtils.PreferenceName.READING_PREFERENCES);
    }

    public static void setAccessPermitted(Context context, boolean permitted) {
        prefs(context).edit().putBoolean(KEY_ACCESS_PERMITTED, permitted).apply();
    }

    public static void setAccessDuration(Context context, int duration) {
        prefs(context).edit().putInt(KEY_ACCESS_DURATION, duration).apply();
    }

    public static int getAccessDuration(Context context) {
        return prefs(context).getInt(KEY_ACCESS_DURATION, 0);
    }

    public static void setAccessExpireTime(Context context, long expireTime) {
        prefs(context).edit().putLong(KEY_ACCESS_EXPIRE_TIME, expireTime).apply();
    }

    public static long getAccessExpireTime(Context context) {
        return prefs(context).getLong(KEY_ACCESS_EXPIRE_TIME, 0L);
    }
}
