/*
 * Writes the issues a store sync found into a SQLite database kept through ORMLite, one database
 * per owner and kind. Each call builds its own IssueDatabaseHelper from the name and works through
 * the MagazineIssueInfo DAO. It closes the helper in finally, so no connection stays open between
 * calls. Failures are logged and not passed on to the caller.
 */
package melnevex.lib.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import logging.Logger;
import melnevex.lib.v3.data.MagazineIssueInfo;

/**
 * The issues a store sync found for one owner, kept on the device: one database per owner and
 * kind (0 magazines, 1 books).
 */
public class OrmDatabaseManager {
    private static final String tag = Logger.makeLogTag(OrmDatabaseManager.class);

    private static final String DATABASE_PREFIX = "issues_";
    private static final int databaseVersion = 1;

    private final Context context;
    private final String ownerId;

    public OrmDatabaseManager(Context context, String ownerId) {
        // The application context is kept so that holding this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
        this.ownerId = ownerId;
    }

    /** Saves the issues, adding new ones and updating the ones already kept. */
    public void updateMultiMagazine(final List<MagazineIssueInfo> issues, int kind) {
        // The name joins prefix, owner and kind: owner abc with kind 1 opens issues_abc_1.
        IssueDatabaseHelper helper = new IssueDatabaseHelper(context, DATABASE_PREFIX + ownerId + "_" + kind);
        try {
            final Dao<MagazineIssueInfo, String> dao = helper.getDao(MagazineIssueInfo.class);
            // callBatchTasks runs the loop as one batch on one connection instead of committing
            // each save by itself.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (MagazineIssueInfo issue : issues) {
                        // Creates the row when no issue has this id yet, else overwrites the kept
                        // one.
                        dao.createOrUpdate(issue);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.logException(tag, "updateMultiMagazine", e);
        } finally {
            helper.close();
        }
    }

    /** Drops the issues the server no longer lists. */
    public void deleteFromServer(List<MagazineIssueInfo> issues, int kind) {
        // An empty list returns before any database is opened.
        if (issues.isEmpty()) {
            return;
        }
        IssueDatabaseHelper helper = new IssueDatabaseHelper(context, DATABASE_PREFIX + ownerId + "_" + kind);
        try {
            Dao<MagazineIssueInfo, String> dao = helper.getDao(MagazineIssueInfo.class);
            // Rows are matched by the ids of the given issues.
            dao.delete(issues);
        } catch (SQLException e) {
            Logger.logException(tag, "deleteFromServer", e);
        } finally {
            helper.close();
        }
    }

    private static class IssueDatabaseHelper extends OrmLiteSqliteOpenHelper {
        IssueDatabaseHelper(Context context, String name) {
            super(context, name, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, MagazineIssueInfo.class);
            } catch (SQLException e) {
                Logger.logException(tag, "Can't create the issue table", e);
                // Rethrown so that opening the database fails instead of going on without the
                // table.
                throw new RuntimeException(e);
            }
        }

        /**
         * Called only when databaseVersion rises above the stored one; it changes nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
