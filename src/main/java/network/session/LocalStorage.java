/*
 * Keeps a session ID and its timestamp in a private SharedPreferences file through one editor
 * created at construction, committing after each write. A session is valid when its ID is
 * non-empty and its stored timestamp lies within the timeout of the current time. The value -1
 * marks a missing timestamp: the getter returns it when nothing is stored, clearSession and
 * saveSession write it, and isSessionValid rejects it.
 */
package network.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarix.utils.DeviceInfo;

@SuppressLint("CommitPrefEdits")
public class LocalStorage {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "S4M_User_Preferences";
    public static final String KEY_EMAIL = "emailUser";
    public static final String KEY_NAME = "NameUser";
    public static final String KEY_ID = "IdUser";
    public static final String KEY_IMAGE = "imageUser";
    public static final String KEY_ALERT = "alertUser";
    public static final String KEY_FB_ID = "fbIdUser";
    public static final String KEY_TWITTER_ID = "twitterIdUser";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_SESSION_TIME_STAMP = "session_time_stamp";

    /**
     * Default timeout of 300000 ms (five minutes), used whenever isSessionValid is given zero or a
     * negative value.
     */
    public static final int SESSION_TIMEOUT_MS = 300000;

    public LocalStorage(Context con) {
        prefs = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Stores the device ID as the session ID without touching the timestamp; a null device ID
     * leaves the old ID in place.
     */
    public void refreshSessionId() {
        String selfSessionId = DeviceInfo.getDeviceId();
        if (selfSessionId != null) {
            saveSessionId(selfSessionId);
        }
    }

    public boolean isSessionValid(int timeout_ms) {
        boolean result = false;
        if (timeout_ms <= 0) {
            timeout_ms = SESSION_TIMEOUT_MS;
        }
        String sessionId = getSessionId();
        if (sessionId != null && sessionId.length() > 0) {
            long lastTimeStamp = getSessionTimeStamp();
            // Example: stored 1000, now 200000, timeout 300000, so the difference 199000 is below
            // the timeout and the session is valid.
            if (lastTimeStamp != -1 && (System.currentTimeMillis() - lastTimeStamp) < timeout_ms) {
                result = true;
            }
        }
        return result;
    }

    public void clearSession() {
        editor.putString(KEY_SESSION_ID, null);
        // Writing -1 makes the stored timestamp read as absent, so isSessionValid fails even if an
        // ID were stored again later without a new timestamp.
        editor.putLong(KEY_SESSION_TIME_STAMP, -1);
        editor.commit();
    }

    public void saveSessionTimeStamp(long timeStamp) {
        if (editor == null) {
            return;
        }
        editor.putLong(KEY_SESSION_TIME_STAMP, timeStamp);
        editor.commit();
    }

    public void saveSessionId(String sessionId) {
        if (editor == null) {
            return;
        }
        editor.putString(KEY_SESSION_ID, sessionId);
        editor.commit();
    }

    public void saveSession(String sessionId, String sessionTimestamp, String emailUser, String nameUser, String idUser, String imageUser, String alertUser) {
        editor.putString(KEY_SESSION_ID, sessionId);
        long timeStamp;
        try {
            // A null or non-numeric timestamp string throws NumberFormatException and is stored as
            // -1, so isSessionValid will reject this session.
            timeStamp = Long.parseLong(sessionTimestamp);
        } catch (NumberFormatException e) {
            timeStamp = -1;
        }
        editor.putLong(KEY_SESSION_TIME_STAMP, timeStamp);
        editor.commit();
    }

    public long getSessionTimeStamp() {
        return prefs.getLong(KEY_SESSION_TIME_STAMP, -1);
    }

    public String getSessionId() {
        return prefs.getString(KEY_SESSION_ID, null);
    }
}
