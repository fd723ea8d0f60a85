/*
 * Keeps one process-wide controller that reads and writes the app's local ORMLite tables for
 * memberships, subscriptions, bookmarks, collections and their items, lanes, purchased lanes and
 * sync actions. The database helper comes from OpenHelperManager on first use and is shared by
 * every query until release drops it. Database calls catch SQLException and print it, so a failed
 * reader returns null or an empty list and a failed writer simply does nothing. The async methods
 * run the same calls in an AsyncTask and pass results to a Volley Response.Listener from
 * onPostExecute, while syncCollections refreshes the collection table from ApiClient.
 */
package com.ixvavel.gapp.controllers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.CollectionInfo;
import com.ixvavel.gapp.models.CollectionLane;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Membership;
import com.ixvavel.gapp.models.PurchasedLane;
import com.ixvavel.gapp.models.Subscription;
import com.ixvavel.gapp.models.action.ActionSync;
import com.ixvavel.gapp.services.SyncService;
import com.ixvavel.gapp.utils.AppUtils;
import logging.Logger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

public class DatabaseController {
    /**
     * Created lazily by getInstance; the constructor is private, so no other instance can exist.
     */
    private static DatabaseController instance;
    private static final String TAG = Logger.getTag(DatabaseController.class);

    private Context context;
    /**
     * Null until getHelper first runs, and null again after release.
     */
    private AppDatabaseHelper helper;

    private DatabaseController(Context context) {
        this.context = context;
    }

    /**
     * Acquires the helper at most once between releases. Every DAO call in this class goes through
     * here, so a released controller reopens the database on its next query.
     */
    private AppDatabaseHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, AppDatabaseHelper.class);
        }

        return helper;
    }

    /**
     * Synchronized so that two threads making the first call together still build a single
     * controller.
     */
    public static synchronized DatabaseController getInstance() {
        if (instance == null) {
            // Uses the application context held by AppConfig, so this singleton does not keep an
            // Activity alive.
            instance = new DatabaseController(AppConfig.getInstance().getContext());
        }

        return instance;
    }

    public Membership getCurrentMembership(final int brandId) {
        try {
            // The Membership DAO is reached through getParagraphDao.
            QueryBuilder<Membership, Integer> qb = getHelper().getParagraphDao().queryBuilder();

            final String currentTimestamp = AppUtils.currentTimestamp();
            // A membership counts as current when brand_id matches and now falls between
            // start_time and end_time, with both ends inclusive.
            qb.where().eq("brand_id", brandId)
                    .and().le("start_time", currentTimestamp)
                    .and().ge("end_time", currentTimestamp);

            final List<Membership> memberships = qb.query();

            // There is no ORDER BY, so when several memberships overlap, the database decides
            // which comes first. No match or a query error gives null.
            if (memberships.size() > 0) {
                return memberships.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Subscription getCurrentSubscription(final int brandId) {
        try {
            // Applies the same current-period test as getCurrentMembership, against the
            // Subscription DAO returned by getDownloadDao.
            QueryBuilder<Subscription, Integer> qb = getHelper().getDownloadDao().queryBuilder();

            final String currentTimestamp = AppUtils.currentTimestamp();
            qb.where().eq("brand_id", brandId)
                    .and().le("start_time", currentTimestamp)
                    .and().ge("end_time", currentTimestamp);

            final List<Subscription> subscriptions = qb.query();

            if (subscriptions.size() > 0) {
                return subscriptions.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<ActionSync> getAllActions() {
        try {
            // Returns every stored sync action; an error gives an empty list rather than null.
            return getHelper().getLaneActionDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<Bookmark> getBookmarks(String userId, String laneIsbn) {
        try {
            QueryBuilder<Bookmark, String> qb = getHelper().getBookmarkDao().queryBuilder();

            // Selects one user's bookmarks for one isbn, sorted by section and then by position
            // within each section, both ascending.
            qb.where().eq("userid", userId)
                    .and().eq("isbn", laneIsbn);
            qb.orderBy("section", true);
            qb.orderBy("position", true);

            PreparedQuery<Bookmark> q = qb.prepare();
            return getHelper().getBookmarkDao().query(q);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<Bookmark> getBookmarksBySection(String userId, String laneIsbn, String section) {
        try {
            QueryBuilder<Bookmark, String> qb = getHelper().getBookmarkDao().queryBuilder();

            // Narrows getBookmarks to a single section and applies no ordering.
            qb.where().eq("userid", userId)
                    .and().eq("isbn", laneIsbn)
                    .and().eq("section", section);

            PreparedQuery<Bookmark> q = qb.prepare();
            return getHelper().getBookmarkDao().query(q);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<CollectionLane> getCollectionItems(int collectionId) {
        try {
            QueryBuilder<CollectionLane, Integer> qb = getHelper().getCollectionLaneDao().queryBuilder();

            // Matches collection items on the collectionId column only.
            qb.where().eq("collectionId", collectionId);

            PreparedQuery<CollectionLane> q = qb.prepare();
            return getHelper().getCollectionLaneDao().query(q);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<CollectionInfo> getAllCollections() {
        try {
            return getHelper().getCollectionDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<LaneInfo> getLanes() {
        try {
            Logger.info(TAG, "list lanes from database");

            // Newest first: passing false makes the timestamp ordering descending.
            List<LaneInfo> list = getHelper().getLaneDao().queryBuilder()
                    .orderBy("timestamp", false)
                    .query();

            Logger.info(TAG, "lanes items: " + list.size());
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<Membership> getAllMemberships() {
        try {
            final List<Membership> bookMemberships = getHelper().getParagraphDao().queryForAll();
            final List<Membership> memberships = new ArrayList<>();
            // Copies the rows in reverse of queryForAll's order, so rows a, b, c come back as c,
            // b, a.
            for (int i = bookMemberships.size()-1; i >= 0; i--) {
                memberships.add(bookMemberships.get(i));
            }

            return memberships;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public void getAllMembershipsAsync(final Response.Listener<List<Membership>> listener) {
        // doInBackground runs off the main thread and onPostExecute runs on it, so the listener is
        // called on the main thread with the list, which may be empty.
        new AsyncTask<Void, Void, List<Membership>>() {
            @Override
            protected List<Membership> doInBackground(Void... params) {
                Logger.info(TAG, "Listing memberships async...");

                List<Membership> memberships = getAllMemberships();
                Logger.info(TAG, "Membership listed, size: " + memberships.size());

                return memberships;
            }

            @Override
            protected void onPostExecute(List<Membership> memberships) {
                listener.onResponse(memberships);
            }
        }.execute();
    }

    public List<PurchasedLane> getPurchasedLanes() {
        try {
            Logger.info(TAG, "list purchased lanes from database...");
            List<PurchasedLane> list = getHelper().getAccountDao().queryForAll();
            Logger.info(TAG, "purchased lanes items: " + list.size());

            final List<PurchasedLane> lanes = new ArrayList<>();
            // Reversed in the same way as getAllMemberships.
            for (int i = list.size()-1; i >=0; i--) {
                lanes.add(list.get(i));
            }

            return lanes;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public void getPurchasedLanesAsync(final Response.Listener<List<PurchasedLane>> listener) {
        // Same background pattern as getAllMembershipsAsync; the listener receives the reversed
        // list.
        new AsyncTask<Void, Void, List<PurchasedLane>>() {
            @Override
            protected List<PurchasedLane> doInBackground(Void... params) {
                Logger.info(TAG, "list purchased lanes async from database...");

                List<PurchasedLane> list = getPurchasedLanes();
                Logger.info(TAG, "purchased lanes async items: " + list.size());

                return list;
            }

            @Override
            protected void onPostExecute(List<PurchasedLane> lanes) {
                listener.onResponse(lanes);
            }
        }.execute();
    }

    public List<Subscription> getAllSubscriptions() {
        try {
            Logger.info(TAG, "listing subscriptions from database...");
            List<Subscription> list = getHelper().getDownloadDao().queryForAll();
            Logger.info(TAG, "subscription items: " + list.size());

            final List<Subscription> subscriptions = new ArrayList<>();
            // Reversed in the same way as getAllMemberships.
            for (int i = list.size()-1; i>=0; i--) {
                subscriptions.add(list.get(i));
            }

            return subscriptions;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public void getAllSubscriptionsAsync(final Response.Listener<List<Subscription>> listener) {
        new AsyncTask<Void, Void, List<Subscription>>() {
            @Override
            protected List<Subscription> doInBackground(Void... params) {
                Logger.info(TAG, "list subscriptions async from database...");

                List<Subscription> list = getAllSubscriptions();
                Logger.info(TAG, "Subscriptions async items: " + list.size());

                return list;
            }

            @Override
            protected void onPostExecute(List<Subscription> subscriptions) {
                listener.onResponse(subscriptions);
            }
        }.execute();
    }

    public void deleteBookmark(Bookmark bookmark) {
        try {
            DeleteBuilder<Bookmark, String> db = getHelper().getBookmarkDao().deleteBuilder();
            // Matches on the id given by bookmark.computeId(), so the object's other fields play
            // no part in which row is deleted.
            db.where().eq("id", bookmark.computeId());
            PreparedDelete<Bookmark> dq = db.prepare();
            getHelper().getBookmarkDao().delete(dq);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveBookmark(Bookmark bookmark) {
        try {
            // createOrUpdate inserts when no row has this bookmark's id and updates that row
            // otherwise; the status flags report which of the two happened.
            Dao.CreateOrUpdateStatus status = getHelper().getBookmarkDao().createOrUpdate(bookmark);
            Logger.info(TAG, "saveBookmark " + status.isCreated() + "-" + status.isUpdated());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveLane(LaneInfo laneInfo) {
        // On null, junit's assertNotNull throws AssertionFailedError, which the SQLException catch
        // below does not handle.
        junit.framework.Assert.assertNotNull(laneInfo);

        Logger.info(TAG, "Saving laneInfo: " + laneInfo.isbn);

        try {
            getHelper().getLaneDao().createOrUpdate(laneInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveLanes(List<LaneInfo> items) {
        // Lanes are saved one at a time; a failure on one is printed and the rest are still saved.
        for (LaneInfo it : items) {
            saveLane(it);
        }
    }

    public void saveMembership(Membership membership) {
        try {
            Logger.info(TAG, "Saving membership["+membership.brandId+"] to database");
            getHelper().getParagraphDao().createOrUpdate(membership);
            Logger.info(TAG, "Saved membership["+membership.brandId+"]");
        } catch (SQLException e) {
            Logger.error(TAG, "Save membership error, message: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void saveMembershipsAsync(final List<Membership> memberships) {
        // Takes no callback, so callers get no signal when the saves finish.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Logger.info(TAG, "Saving memberships to database async...");

                // Saves from last to first. Each saveMembership catches its own SQLException, so
                // one bad row does not stop the loop.
                for (int i = memberships.size()-1; i>=0; i--) {
                    saveMembership(memberships.get(i));
                }

                Logger.info(TAG, "Saved memberships async, size: " + memberships.size());
                return null;
            }
        }.execute();
    }

    public void savePurchasedLane(PurchasedLane purchasedLane) {
        try {
            Logger.info(TAG, "saving purchased lane to database PurchasedLane[" + purchasedLane.isbn+"]");
            getHelper().getAccountDao().createOrUpdate(purchasedLane);
            Logger.info(TAG, "saved PurchasedLane[" + purchasedLane.isbn+"]");
        } catch (SQLException e) {
            Logger.info(TAG, "Save purchased lane error, message: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void savePurchasedLanesAsync(final List<PurchasedLane> purchasedLanes) {
        // Same last-to-first loop as saveMembershipsAsync, and it is just as tolerant of a failure
        // on any single row.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Logger.info(TAG, "Saving purchased lanes async...");
                for (int i = purchasedLanes.size()-1; i>=0; i--) {
                    savePurchasedLane(purchasedLanes.get(i));
                }
                Logger.info(TAG, "Saved purchased lanes, size: " + purchasedLanes.size());

                return null;
            }
        }.execute();
    }

    public void saveSubscription(Subscription subscription) {
        try {
            Logger.info(TAG, "Saving subscription to database, Subscription[" + subscription.brandId+"]");
            getHelper().getDownloadDao().createOrUpdate(subscription);
            Logger.info(TAG, "Saved Subscription[" + subscription.brandId+"]");
        } catch (SQLException e) {
            Logger.error(TAG, "Save subscription error, message: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void saveSubscriptionsAsync(final List<Subscription> subscriptions) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Logger.info(TAG, "Saving subscription to database async...");
                for (int i = subscriptions.size()-1; i >=0; i--) {
                    // getInstance returns this same controller, since the private constructor is
                    // called only from there.
                    DatabaseController.getInstance().saveSubscription(subscriptions.get(i));
                }
                Logger.info(TAG, "Saved subscription, size: " + subscriptions.size());

                return null;
            }
        }.execute();
    }

    public void saveAction(ActionSync action) {
        try {
            getHelper().getLaneActionDao().createOrUpdate(action);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveActions(List<ActionSync> actions) {
        for (ActionSync it : actions) {
            saveAction(it);
        }
    }

    public void saveBookmarks(List<Bookmark> bookmarks) {
        // A null list fails the assertion; an empty list saves nothing.
        junit.framework.Assert.assertNotNull(bookmarks);

        for (Bookmark it : bookmarks) {
            saveBookmark(it);
        }
    }

    public void saveCollection(CollectionInfo collectionInfo) {
        junit.framework.Assert.assertNotNull(collectionInfo);

        try {
            getHelper().getCollectionDao().createOrUpdate(collectionInfo);
            Logger.info(TAG, "Saved collection: " + collectionInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveCollectionItem(CollectionLane collectionLane) {
        try {
            getHelper().getCollectionLaneDao().createOrUpdate(collectionLane);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveCollections(List<CollectionInfo> items) {
        junit.framework.Assert.assertNotNull(items);

        for (CollectionInfo it : items) {
            saveCollection(it);
        }
    }

    /**
     * Removes every action row, whereas deleteActions removes only the ones passed in.
     */
    public void clearActions() {
        try {
            // clearTable deletes all rows but keeps the table itself.
            TableUtils.clearTable(getHelper().getConnectionSource(), ActionSync.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteActions(List<ActionSync> actions) {
        try {
            // Deletes the given actions by their ids.
            getHelper().getLaneActionDao().delete(actions);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearBookmarks() {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), Bookmark.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmarks(String userId, String isbn) {
        try {
            DeleteBuilder<Bookmark, String> db = getHelper().getBookmarkDao().deleteBuilder();
            // Deletes all bookmarks of one user for one isbn, across every section.
            db.where().eq("userid", userId)
                    .and().eq("isbn", isbn);

            PreparedDelete<Bookmark> dq = db.prepare();
            getHelper().getBookmarkDao().delete(dq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearCollections() {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), CollectionInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void resetLanePermissions() {
        // There is no where clause, so every lane row gets permission 0.
        UpdateBuilder<LaneInfo, Integer> ub = getHelper().getLaneDao().updateBuilder();

        try {
            ub.updateColumnValue("permission", 0);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearMemberships() {
        try {
            Logger.info(TAG, "Clearing membership table...");
            TableUtils.clearTable(getHelper().getConnectionSource(), Membership.class);
            Logger.info(TAG, "Membership table cleared");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearPurchasedLanes() {
        try {
            Logger.info(TAG, "Clearing purchased lanes table");
            TableUtils.clearTable(getHelper().getConnectionSource(), PurchasedLane.class);
            Logger.info(TAG, "Cleared purchased lanes table");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearSubscriptions() {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), Subscription.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing only while a helper is held keeps OpenHelperManager's acquire and release calls
     * paired. Nulling the field makes the next query acquire a helper again.
     */
    public void release() {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }

    public void deleteLanes(List<LaneInfo> items) {
        try {
            getHelper().getLaneDao().delete(items);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteLane(LaneInfo item) {
        try {
            getHelper().getLaneDao().delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Bookmark getBookmark(String bookmarkId) {
        // A null id fails the assertion before any lookup; an unknown id or a query error returns
        // null.
        junit.framework.Assert.assertNotNull(bookmarkId);

        try {
            return getHelper().getBookmarkDao().queryForId(bookmarkId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 1 = active subscription, 2 = active membership, 3 = both
    public int checkBrandPermission(int brandId) {
        Logger.info(TAG, "Check brand permission from database...");
        final Subscription subscription = getCurrentSubscription(brandId);
        final Membership membership = getCurrentMembership(brandId);
        // Neither lookup current gives 0. A lookup that hits SQLException returns null and so
        // counts as absent.
        int grantedLevel = 0;

        if (subscription != null) {
            grantedLevel += 1;
        }

        if (membership != null) {
            grantedLevel += 2;
        }

        return grantedLevel;
    }

    public LaneInfo getLaneByIsbn(String isbn) {
        try {
            // Returns the first lane with this isbn, or null when none matches or the query fails.
            final List<LaneInfo> items = getHelper().getLaneDao().queryForEq("isbn", isbn);
            if (items.size() > 0) {
                return items.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public LaneInfo getLaneByUrl(String url) {
        try {
            // Returns the first lane with this url, or null when none matches or the query fails.
            final List<LaneInfo> items = getHelper().getLaneDao().queryForEq("url", url);
            if (items.size() > 0) {
                return items.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getPermissionLevel(String isbn) {
        return 0;
    }

    public PurchasedLane getPurchasedLane(String isbn) {
        return null;
    }

    public void syncCollections(final SyncService.SyncListener syncListener) {
        // Runs through Volley callbacks. syncListener.onComplete is called only after collections
        // have been saved, and neither error listener calls it.
        ApiClient.getInstance().listCollections(new Response.Listener<List<CollectionInfo>>() {
            @Override
            public void onResponse(List<CollectionInfo> items) {
                Logger.info(TAG, "collections found: " + items.size());

                // A non-empty server list replaces the local table: clearing it first means rows
                // missing from the new list do not remain.
                if (items.size() > 0) {
                    DatabaseController.getInstance().clearCollections();
                    DatabaseController.getInstance().saveCollections(items);

                    if (syncListener != null) {
                        syncListener.onComplete();
                    }
                } else {
                    // When the server has no collections, one named HOME_COLLECTION is created
                    // there, and the local table is reset to hold only that collection.
                    ApiClient.getInstance().createCollection("HOME_COLLECTION", new Response.Listener<CollectionInfo>() {
                        @Override
                        public void onResponse(CollectionInfo collectionInfo) {
                            DatabaseController.getInstance().clearCollections();
                            DatabaseController.getInstance().saveCollection(collectionInfo);

                            if (syncListener != null) {
                                syncListener.onComplete();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.info(TAG, "Can't create collection, error: " + error);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(TAG, "Something went wrong, maybe network not connect. Anyway, don't care.");
            }
        });
    }

}
