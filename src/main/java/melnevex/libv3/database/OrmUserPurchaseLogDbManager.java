/*
 * Keeps a purchase log database through a single enum instance whose OrmLite helper is made on the
 * first getHelper call, from the app context held by AppConfig. The query methods go through the
 * helper's cached DAO, order rows by id ascending, and on SQLException log it and return an empty
 * list or 0 rather than throw. The table is created when the database is first created, and
 * version upgrades change nothing.
 */
package melnevex.libv3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import logging.Logger;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;

/**
 * The log of purchase steps kept on the device until the server has them: each step is a row,
 * marked once it has been logged to the server. One database for the app, opened on first use.
 */
public enum OrmUserPurchaseLogDbManager {
    INSTANCE;

    private static final String tag = Logger.makeLogTag(OrmUserPurchaseLogDbManager.class);

    private static final String DATABASE_NAME = "user_purchase_log";

    private Helper helper;

    /**
     * Synchronized so two threads cannot both see null and build two helpers; AppConfig must
     * already hold a context by the first call.
     */
    public synchronized Helper getHelper() {
        if (helper == null) {
            helper = new Helper(AppConfig.getInstance().getContext());
        }
        return helper;
    }

    /** Every logged step, in the order they were stored. */
    public List<UserPurchaseLogInfo> getAllPurchaseLogInfo() {
        try {
            return getHelper().getUserPurchaseInfoDao().queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            Logger.logException(tag, "getAllPurchaseLogInfo", e);
            return new ArrayList<>();
        }
    }

    /** The steps the server has not been told of yet. */
    public List<UserPurchaseLogInfo> getAllUnSyncLogInfo() {
        try {
            // Only rows whose isLoggedToServer is false; SelectArg passes the value as a bound
            // argument.
            return getHelper().getUserPurchaseInfoDao().queryBuilder().orderBy("id", true)
                    .where().eq("isLoggedToServer", new SelectArg(false)).query();
        } catch (SQLException e) {
            Logger.logException(tag, "getAllUnSyncLogInfo", e);
            return new ArrayList<>();
        }
    }

    /** Deletes every stored step; the number deleted, 0 on failure. */
    public int deleteAllLogInfo() {
        try {
            // A delete builder with no where clause removes every row of the table.
            return getHelper().getUserPurchaseInfoDao().deleteBuilder().delete();
        } catch (SQLException e) {
            Logger.logException(tag, "deleteAllLogInfo", e);
            return 0;
        }
    }

    /** The purchase log database. */
    public static class Helper extends OrmLiteSqliteOpenHelper {

        private static final int databaseVersion = 1;

        private Dao<UserPurchaseLogInfo, Integer> userPurchaseInfoDao;

        Helper(Context context) {
            // The application context is passed so the helper holds no activity.
            super(context.getApplicationContext(), DATABASE_NAME, null, databaseVersion);
        }

        public Dao<UserPurchaseLogInfo, Integer> getUserPurchaseInfoDao() {
            // If getDao fails, the trace is printed, null is returned and the field stays null, so
            // the next call tries again.
            if (userPurchaseInfoDao == null) {
                try {
                    userPurchaseInfoDao = getDao(UserPurchaseLogInfo.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return userPurchaseInfoDao;
        }

        @Override
        public void close() {
            super.close();
            // Dropping the cached DAO after close makes the next getUserPurchaseInfoDao call build
            // a new one.
            userPurchaseInfoDao = null;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                Logger.logDebug(tag, "creating the purchase log table");
                TableUtils.createTable(connectionSource, UserPurchaseLogInfo.class);
            } catch (SQLException e) {
                Logger.logException(tag, "Can't create the purchase log table", e);
                // Rethrown unchecked, so opening the database fails instead of going on without
                // the table.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
