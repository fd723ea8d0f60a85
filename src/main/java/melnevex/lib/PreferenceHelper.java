package melnevex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preference files: the default one, one per name (a user's key, an item, a source),
 * one per signed-in user, and one for the app's own state.
 */
public class PreferenceHelper {

    private static final String USER_PREFIX = "user_";
    private static final String APP_PREFERENCES = "app_preferences";

    /**
     * The preference file with this name. A user's key ("me/1001") names a file, so its path
     * separator is kept out of the file name.
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name.replace('/', '_'), Context.MODE_PRIVATE);
    }

    /** The app's default preference file. */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The preferences of one user, kept apart from every other user's. */
    public static SharedPreferences getUserPreferences(Context context, String userId) {
        return getPreferences(context, USER_PREFIX + userId);
    }

    /** The app's own state, shared by all users. */
    public static SharedPreferences getAppPreferences(Context context) {
        return getPreferences(context, APP_PREFERENCES);
    }
}
