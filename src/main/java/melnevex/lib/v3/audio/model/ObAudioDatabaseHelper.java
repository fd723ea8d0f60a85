/*
 * Opens an ORMLite SQLite database under a name the caller gives and hands out one DAO for each of
 * four entity classes, each built on first request and cached until close. On a fresh file
 * onCreate builds the four tables.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import logging.Logger;

/**
 * The audio book database: per user and audio book the playback data, the chapters stored, the
 * last position heard and the bookmarks.
 */
public class ObAudioDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String tag = Logger.makeLogTag(ObAudioDatabaseHelper.class);

    /**
     * SQLite compares this with the version stored in the file to choose between onCreate and
     * onUpgrade.
     */
    private static final int databaseVersion = 1;

    /**
     * Null until its getter first runs, and again after close.
     */
    private Dao<ObAudioUserData, Integer> userDataDao;
    private Dao<ObAudioChapterData, Integer> chapterDataDao;
    private Dao<ObAudioLastseen, Integer> lastseenDao;
    private Dao<ObAudioBookmark, Integer> bookmarkDao;

    public ObAudioDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * On SQLException the trace is printed and null returned; the field stays null, so the next
     * call tries again. The other three getters work the same way.
     */
    public Dao<ObAudioUserData, Integer> getUserDataDao() {
        if (userDataDao == null) {
            try {
                userDataDao = getDao(ObAudioUserData.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDataDao;
    }

    public Dao<ObAudioChapterData, Integer> getChapterDataDao() {
        if (chapterDataDao == null) {
            try {
                chapterDataDao = getDao(ObAudioChapterData.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return chapterDataDao;
    }

    public Dao<ObAudioLastseen, Integer> getLastseenDao() {
        if (lastseenDao == null) {
            try {
                lastseenDao = getDao(ObAudioLastseen.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lastseenDao;
    }

    public Dao<ObAudioBookmark, Integer> getBookmarkDao() {
        if (bookmarkDao == null) {
            try {
                bookmarkDao = getDao(ObAudioBookmark.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bookmarkDao;
    }

    @Override
    public void close() {
        // The DAO fields are cleared after closing, so a later getter call builds fresh DAOs
        // instead of reusing ones tied to the closed connection.
        super.close();
        userDataDao = null;
        chapterDataDao = null;
        lastseenDao = null;
        bookmarkDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created in this order. Any failure is rethrown unchecked, so the exception
        // leaves the open call rather than letting it continue with tables missing.
        try {
            Logger.logDebug(tag, "creating the audio tables");
            TableUtils.createTable(connectionSource, ObAudioUserData.class);
            TableUtils.createTable(connectionSource, ObAudioChapterData.class);
            TableUtils.createTable(connectionSource, ObAudioLastseen.class);
            TableUtils.createTable(connectionSource, ObAudioBookmark.class);
        } catch (SQLException e) {
            Logger.logException(tag, "Can't create the audio tables", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
