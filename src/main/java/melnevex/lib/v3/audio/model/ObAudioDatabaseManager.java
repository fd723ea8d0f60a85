/*
 * Process-wide singleton that owns the ObAudioDatabaseHelper all audio model classes use to reach
 * their DAOs. The first getInstance call creates the helper with DATABASE_NAME and that context;
 * later calls return the same instance whatever context they pass.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

public class ObAudioDatabaseManager {

    public static String DATABASE_NAME = "database_audio";
    private static ObAudioDatabaseManager instance = null;

    private ObAudioDatabaseHelper helper;

    private ObAudioDatabaseManager(Context context) {
        helper = new ObAudioDatabaseHelper(context, DATABASE_NAME);
    }

    private ObAudioDatabaseManager(Context context, String dbName) {
        helper = new ObAudioDatabaseHelper(context, dbName);
    }

    /**
     * Lazily creates the instance on first call; later contexts are ignored.
     */
    public static ObAudioDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new ObAudioDatabaseManager(context);
        }
        return instance;
    }

    public ObAudioDatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Replaces the helper for every caller of getInstance.
     */
    public void setHelper(ObAudioDatabaseHelper helper) {
        this.helper = helper;
    }

    public String getname() {
        return DATABASE_NAME;
    }

    private void setName(String path) {
        ObAudioDatabaseManager.DATABASE_NAME = path;
    }
}
