/*
 * Opens one user's SQLite database through OrmLite, named by a fixed prefix plus the user key, so
 * each user's cached shelf issues and download queue sit in a file of their own. The two DAOs are
 * made on first request and kept until close, which drops them so a later request builds new ones
 * on a fresh connection. onCreate makes both tables when the file is first created.
 */
package library.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import logging.Logger;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;

/**
 * One user's download database: the library issues cached for the shelf and the download queue
 * kept across restarts.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String tag = Logger.makeLogTag(DatabaseHelper.class);

    private static final String DATABASE_PREFIX = "download_";
    private static final int databaseVersion = 1;

    private Dao<LibraryIssueInfo, String> libraryIssueDao;
    private Dao<DownloadQueueCacheInfo, String> downloadQueueDao;

    public DatabaseHelper(Context context, String userKey) {
        // The application context keeps the helper from holding on to an activity; the name is the
        // prefix plus the key, so key "abc" opens the database "download_abc".
        super(context.getApplicationContext(), DATABASE_PREFIX + userKey, null, databaseVersion);
    }

    public Dao<LibraryIssueInfo, String> getLibraryIssueDao() {
        if (libraryIssueDao == null) {
            try {
                libraryIssueDao = getDao(LibraryIssueInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return libraryIssueDao;
    }

    public Dao<DownloadQueueCacheInfo, String> getDownloadQueueDao() {
        if (downloadQueueDao == null) {
            try {
                downloadQueueDao = getDao(DownloadQueueCacheInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return downloadQueueDao;
    }

    @Override
    public void close() {
        super.close();
        libraryIssueDao = null;
        downloadQueueDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Logger.logDebug(tag, "creating the download tables");
            TableUtils.createTable(connectionSource, LibraryIssueInfo.class);
            TableUtils.createTable(connectionSource, DownloadQueueCacheInfo.class);
        } catch (SQLException e) {
            Logger.logException(tag, "Can't create the download tables", e);
            // Rethrown unchecked so that a failed table creation stops the open instead of leaving
            // a database without its tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
