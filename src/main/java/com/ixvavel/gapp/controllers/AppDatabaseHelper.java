/*
 * Keeps the app's SQLite database in step with its model classes through ORMLite. A fresh install
 * builds one table for each of eight models, and an existing file with a lower stored version is
 * migrated step by step to version 5. Callers share one helper and fetch DAOs from its getters;
 * each getter looks up its DAO on first use and caches it in a field until the helper is closed
 * or, for most fields, for the helper's life.
 */
package com.ixvavel.gapp.controllers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.CollectionInfo;
import com.ixvavel.gapp.models.CollectionLane;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Membership;
import com.ixvavel.gapp.models.PurchasedLane;
import com.ixvavel.gapp.models.Subscription;
import com.ixvavel.gapp.models.action.ActionSync;
import logging.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String tag = Logger.makeLogTag(AppDatabaseHelper.class);

    /**
     * The base helper opens the database file by this name, so a different name would start from a
     * missing file and run onCreate again.
     */
    private static final String databaseName = "ixvavel.db";
    /**
     * Android compares the stored version with this value and calls onUpgrade with the stored one
     * as oldVersion, so each increase needs a matching case in the upgrade switch.
     */
    private static final int databaseVersion = 5;

    /**
     * Cached DAOs, null until a getter's lookup succeeds; the second type argument is the model's
     * id type, String for bookmarks and Integer for every other model.
     */
    private Dao<LaneInfo, Integer> laneDao = null;
    private Dao<PurchasedLane, Integer> accountDao = null;
    private Dao<Subscription, Integer> downloadDao = null;
    private Dao<Membership, Integer> paragraphDao;
    private Dao<Bookmark, String> bookmarkDao;
    private Dao<ActionSync, Integer> laneActionDao;
    private Dao<CollectionInfo, Integer> collectionDao;
    private Dao<CollectionLane, Integer> collectionLaneDao;

    /**
     * Passing null as the cursor factory selects the default one.
     */
    public AppDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Lookup failures are only printed: the field stays null, this call returns null and the next
     * call tries the lookup again; every getter below follows the same pattern.
     */
    public Dao<ActionSync, Integer> getLaneActionDao() {
        if (laneActionDao == null) {
            try {
                laneActionDao = getDao(ActionSync.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return laneActionDao;
    }

    public Dao<CollectionInfo, Integer> getCollectionDao() {
        if (collectionDao == null) {
            try {
                collectionDao = getDao(CollectionInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return collectionDao;
    }

    /**
     * The base helper closes first, then the lane and account DAOs are dropped so their getters
     * fetch fresh ones; the other six cached DAOs keep their references.
     */
    @Override
    public void close() {
        super.close();
        laneDao = null;
        accountDao = null;
    }

    public Dao<CollectionLane, Integer> getCollectionLaneDao() {
        if (collectionLaneDao == null) {
            try {
                collectionLaneDao = getDao(CollectionLane.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return collectionLaneDao;
    }

    public Dao<LaneInfo, Integer> getLaneDao() {
        if (laneDao == null) {
            try {
                laneDao = getDao(LaneInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return laneDao;
    }

    public Dao<Bookmark, String> getBookmarkDao() {
        if (bookmarkDao == null) {
            try {
                bookmarkDao = getDao(Bookmark.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bookmarkDao;
    }

    public Dao<Membership, Integer> getParagraphDao() {
        if (paragraphDao == null) {
            try {
                paragraphDao = getDao(Membership.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return paragraphDao;
    }

    public Dao<PurchasedLane, Integer> getAccountDao() {
        if (accountDao == null) {
            try {
                accountDao = getDao(PurchasedLane.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return accountDao;
    }

    public Dao<Subscription, Integer> getDownloadDao() {
        if (downloadDao == null) {
            try {
                downloadDao = getDao(Subscription.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return downloadDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when no database file exists yet. Any table failure is rethrown unchecked,
        // which makes the open fail instead of returning a helper with missing tables.
        try {
            Logger.logDebug(tag, "Database not exist, creating database...");
            // creates the tables for each class since they don't exist
            TableUtils.createTable(connectionSource, LaneInfo.class);
            TableUtils.createTable(connectionSource, PurchasedLane.class);
            TableUtils.createTable(connectionSource, Subscription.class);
            TableUtils.createTable(connectionSource, Membership.class);
            TableUtils.createTable(connectionSource, Bookmark.class);
            TableUtils.createTable(connectionSource, ActionSync.class);
            TableUtils.createTable(connectionSource, CollectionInfo.class);
            TableUtils.createTable(connectionSource, CollectionLane.class);
            Logger.logDebug(tag, "Database created");
        } catch (SQLException e) {
            Logger.logError(tag, "Create database error, message: " + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.logDebug(tag, "Upgrading database...");

        // No case ends in break, so a matching version runs its own step and then every later one.
        // A version 1 database adds the column, rebuilds two tables, then creates four; a version
        // 4 database only creates the four; versions outside 1 to 4 change nothing.
        switch (oldVersion) {
            case 1:
                // Raw SQL is used because only a column is added to the existing lane table, so
                // its rows are kept.
                sqLiteDatabase.execSQL("ALTER TABLE lane_info ADD COLUMN current_paragraph_id VARCHAR;");
            case 2:
            case 3:
                try {
                    // The true flag makes the drop ignore errors such as a missing table. All rows
                    // in these two tables are discarded and the tables come back empty with the
                    // current schema.
                    TableUtils.dropTable(connectionSource, Subscription.class, true);
                    TableUtils.dropTable(connectionSource, Membership.class, true);

                    TableUtils.createTable(connectionSource, Subscription.class);
                    TableUtils.createTable(connectionSource, Membership.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            case 4:
                try {
                    // These four tables are created empty for databases coming from version 4 or
                    // lower.
                    TableUtils.createTable(connectionSource, ActionSync.class);
                    TableUtils.createTable(connectionSource, Bookmark.class);
                    TableUtils.createTable(connectionSource, CollectionInfo.class);
                    TableUtils.createTable(connectionSource, CollectionLane.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
        }
    }
}
