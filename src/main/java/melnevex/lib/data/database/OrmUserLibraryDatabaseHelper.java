/*
 * Opens one SQLite database through ORMLite, under the name the caller gives, and hands out a DAO
 * for each of its four tables. OrmUserLibraryDatabaseManager keeps one of these per user key. Each
 * DAO is made on first request and cached in a field until close clears them all, so a request
 * after close makes a new one. onCreate builds the four tables when the database file is first
 * made.
 */
package melnevex.lib.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import logging.Logger;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CustomShelfInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

/**
 * One user's library database: the items the user owns, the user's shelves (collections) with
 * the items on them, and the custom shelf entries.
 */
public class OrmUserLibraryDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String tag = Logger.makeLogTag(OrmUserLibraryDatabaseHelper.class);

    private static final int databaseVersion = 1;

    /**
     * Cached DAOs, null until first asked for and again after close.
     */
    private Dao<UserLibraryInfo, String> userLibraryInfoDao;
    private Dao<UserMatchingLibraryInfo, String> userLibraryMatchingInfoDao;
    private Dao<CollectionDetailInfo, Integer> collectionDetailInfoDao;
    private Dao<CustomShelfInfo, Integer> customShelfDao;

    public OrmUserLibraryDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, databaseVersion);
    }

    public Dao<UserLibraryInfo, String> getUserLibraryInfoDao() {
        // Made on the first call. When getDao throws SQLException, the trace is printed, the field
        // stays null and null is returned, so the next call tries again.
        if (userLibraryInfoDao == null) {
            try {
                userLibraryInfoDao = getDao(UserLibraryInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userLibraryInfoDao;
    }

    public Dao<UserMatchingLibraryInfo, String> getUserLibraryMatchingInfoDao() {
        // Same lazy pattern as getUserLibraryInfoDao: callers get null if making the DAO fails.
        if (userLibraryMatchingInfoDao == null) {
            try {
                userLibraryMatchingInfoDao = getDao(UserMatchingLibraryInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userLibraryMatchingInfoDao;
    }

    public Dao<CollectionDetailInfo, Integer> getCollectionDetailInfoDao() {
        if (collectionDetailInfoDao == null) {
            try {
                collectionDetailInfoDao = getDao(CollectionDetailInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return collectionDetailInfoDao;
    }

    public Dao<CustomShelfInfo, Integer> getCustomShelfDao() {
        if (customShelfDao == null) {
            try {
                customShelfDao = getDao(CustomShelfInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return customShelfDao;
    }

    @Override
    public void close() {
        // Closes the connection first, then forgets the cached DAOs so none made on the closed
        // helper is handed out again.
        super.close();
        userLibraryInfoDao = null;
        userLibraryMatchingInfoDao = null;
        collectionDetailInfoDao = null;
        customShelfDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Logger.logDebug(tag, "creating the library tables");
            // Each table comes from its class's mapped fields. A failure on any one is logged and
            // rethrown as RuntimeException, so the open fails.
            TableUtils.createTable(connectionSource, UserLibraryInfo.class);
            TableUtils.createTable(connectionSource, UserMatchingLibraryInfo.class);
            TableUtils.createTable(connectionSource, CollectionDetailInfo.class);
            TableUtils.createTable(connectionSource, CustomShelfInfo.class);
        } catch (SQLException e) {
            Logger.logException(tag, "Can't create the library tables", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs only when databaseVersion rises above the version stored in the file; it changes no
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
