package melnevex.lib.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

/**
 * The signed-in user's library as stored on the device: the owned items and the user's shelves.
 * Shelf changes made on the device are kept with the status of the server change they still need
 * (add, delete, rename) until a sync with the server brings the shelves back to Normal.
 * There is one database per user; asking for another user switches to that user's database.
 */
public class OrmUserLibraryDatabaseManager {
    private static final String tag = Logger.makeLogTag(OrmUserLibraryDatabaseManager.class);

    private static final String DATABASE_PREFIX = "user_library_";

    /** Prefix of the id a shelf made on the device has until the server gives it one. */
    private static final String LOCAL_SHELF_ID = "local:";

    private static OrmUserLibraryDatabaseManager instance;

    private final String userKey;
    private final OrmUserLibraryDatabaseHelper helper;

    private OrmUserLibraryDatabaseManager(Context context, String userKey) {
        this.userKey = userKey;
        // The keys are "me/<id>" or "deva/<folder>"; a database name may hold no path separator.
        this.helper = new OrmUserLibraryDatabaseHelper(context.getApplicationContext(), DATABASE_PREFIX + String.valueOf(userKey).replace('/', '_'));
    }

    public static synchronized OrmUserLibraryDatabaseManager getInstance(Context context, String userKey) {
        if (instance == null || !String.valueOf(instance.userKey).equals(String.valueOf(userKey))) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new OrmUserLibraryDatabaseManager(context, userKey);
        }
        return instance;
    }

    public OrmUserLibraryDatabaseHelper getHelper() {
        return helper;
    }

    // ---- owned items ----

    /** The item with this issue code, or null when the library has none. */
    public UserLibraryInfo getUserLibraryInfoByIssueCode(String issueCode) {
        try {
            return helper.getUserLibraryInfoDao().queryForId(issueCode);
        } catch (SQLException e) {
            Logger.logException(tag, "getUserLibraryInfoByIssueCode", e);
            return null;
        }
    }

    public UserLibraryInfo getUserLibraryInfo(String issueCode) {
        return getUserLibraryInfoByIssueCode(issueCode);
    }

    /** The items among these issue codes that the library holds. */
    public List<UserLibraryInfo> getUserLibraryInfosByIssueCode(List<String> issueCodes) {
        if (issueCodes.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return helper.getUserLibraryInfoDao().queryBuilder().where().in("issueCode", issueCodes).query();
        } catch (SQLException e) {
            Logger.logException(tag, "getUserLibraryInfosByIssueCode", e);
            return new ArrayList<>();
        }
    }

    /** Every row, removed items included. */
    public List<UserLibraryInfo> getAllUserLibraryInfos() {
        try {
            return helper.getUserLibraryInfoDao().queryForAll();
        } catch (SQLException e) {
            Logger.logException(tag, "getAllUserLibraryInfos", e);
            return new ArrayList<>();
        }
    }

    /**
     * The items to list, in library order: without the ones removed from the library unless
     * showHidden, and without mature content while parental control is on.
     */
    public List<UserLibraryInfo> getAllUserLibraryInfoItems(boolean showHidden, boolean parentalControl) {
        List<UserLibraryInfo> items = new ArrayList<>();
        for (UserLibraryInfo info : getAllUserLibraryInfos()) {
            if (isListed(info, showHidden, parentalControl)) {
                items.add(info);
            }
        }
        Collections.sort(items);
        return items;
    }

    /**
     * The listed items of each named group (a magazine's issues or a book series), keyed by group
     * name in the order given; a group with no listed item is left out.
     */
    public Map<String, UserLibraryGroupItemInfo> getGroupUserLibraryInfos(List<String> groupNames, boolean parentalControl, boolean showHidden) {
        Map<String, UserLibraryGroupItemInfo> groups = new LinkedHashMap<>();
        List<UserLibraryInfo> items = getAllUserLibraryInfoItems(showHidden, parentalControl);
        for (String groupName : groupNames) {
            List<UserLibraryInfo> members = new ArrayList<>();
            for (UserLibraryInfo info : items) {
                if (info.canHaveGroup() && groupName.equals(info.getGroupName())) {
                    members.add(info);
                }
            }
            if (!members.isEmpty()) {
                UserLibraryGroupItemInfo group = new UserLibraryGroupItemInfo();
                group.setGroupName(groupName);
                group.setUserLibraryInfos(members);
                group.setIssuesCount(members.size());
                groups.put(groupName, group);
            }
        }
        return groups;
    }

    /**
     * The listed items of the content type (all types when null or NONE) whose name, magazine name or
     * author contains the keyword, ignoring case.
     */
    public List<UserLibraryInfo> searchLibraryInfoByName(String keyword, ContentType contentType, boolean parentalControl) {
        List<UserLibraryInfo> found = new ArrayList<>();
        try {
            QueryBuilder<UserLibraryInfo, String> query = helper.getUserLibraryInfoDao().queryBuilder();
            String pattern = "%" + keyword + "%";
            query.where().like("name", new SelectArg(pattern))
                    .or().like("magazineName", new SelectArg(pattern))
                    .or().like("author", new SelectArg(pattern));
            for (UserLibraryInfo info : query.query()) {
                if (isListed(info, false, parentalControl) && (contentType == null || contentType == ContentType.NONE || info.getContentType() == contentType)) {
                    found.add(info);
                }
            }
        } catch (SQLException e) {
            Logger.logException(tag, "searchLibraryInfoByName", e);
        }
        Collections.sort(found);
        return found;
    }

    /** The listed issues of the magazine (head) with this code. */
    public List<UserLibraryInfo> getMagazineByHeadCode(String headCode) {
        try {
            List<UserLibraryInfo> issues = new ArrayList<>();
            for (UserLibraryInfo info : helper.getUserLibraryInfoDao().queryForEq("magazineCode", new SelectArg(headCode))) {
                if (!info.isRemove()) {
                    issues.add(info);
                }
            }
            return issues;
        } catch (SQLException e) {
            Logger.logException(tag, "getMagazineByHeadCode", e);
            return new ArrayList<>();
        }
    }

    /** Items changed on the device (removed from or restored to the library) not yet sent. */
    public List<UserLibraryInfo> getAllUnsyncUserLibraryInfos() {
        try {
            return helper.getUserLibraryInfoDao().queryForEq("mustUpdateToServer", true);
        } catch (SQLException e) {
            Logger.logException(tag, "getAllUnsyncUserLibraryInfos", e);
            return new ArrayList<>();
        }
    }

    /** Items waiting in the download queue (queued or paused), oldest first. */
    public List<UserLibraryInfo> getCacheDownloadQueue() {
        try {
            return helper.getUserLibraryInfoDao().queryBuilder()
                    .orderBy("downloadQueueTimeStamp", true)
                    .where()
                    .not().eq("downloadQueueStatus", DownloadQueueStatus.None.getValue())
                    .query();
        } catch (SQLException e) {
            Logger.logException(tag, "getCacheDownloadQueue", e);
            return new ArrayList<>();
        }
    }

    /** Records when the item was last read. */
    public void updateReadedUserLibraryInfo(String issueCode, String readDate) {
        UserLibraryInfo info = getUserLibraryInfoByIssueCode(issueCode);
        if (info != null) {
            info.setRecentReadDate(readDate);
            saveUserLibraryInfoInDb(info);
        }
    }

    public boolean saveUserLibraryInfoInDb(UserLibraryInfo info) {
        try {
            Dao.CreateOrUpdateStatus status = helper.getUserLibraryInfoDao().createOrUpdate(info);
            return status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            Logger.logException(tag, "saveUserLibraryInfoInDb", e);
            return false;
        }
    }

    public boolean removeUserLibraryInfoInDb(UserLibraryInfo info) {
        try {
            return helper.getUserLibraryInfoDao().delete(info) == 1;
        } catch (SQLException e) {
            Logger.logException(tag, "removeUserLibraryInfoInDb", e);
            return false;
        }
    }

    /**
     * Makes the library what the server lists (serverInfos, keyed by issue code), keeping what
     * only the device knows of each item: when it was read, the format chosen, its place in the
     * download queue and the content revision downloaded. An item the server no longer lists is
     * dropped unless it has a change of its own still to send.
     */
    public void updateUserLibraryInfosFromServer(final List<UserLibraryInfo> fromServer, final Map<String, GetMagazineLibraryInfo> serverInfos) {
        final Dao<UserLibraryInfo, String> dao = helper.getUserLibraryInfoDao();
        // The DAO's lock before the connection, as its own createOrUpdate takes them: a save on
        // another thread while this batch holds the connection would otherwise wait on it forever.
        synchronized (dao) { try {
            dao.callBatchTasks(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Set<String> pending = new HashSet<>();
                    for (UserLibraryInfo unsent : dao.queryForEq("mustUpdateToServer", true)) {
                        pending.add(unsent.getIssueCode());
                    }
                    for (UserLibraryInfo info : fromServer) {
                        UserLibraryInfo local = dao.queryForId(info.getIssueCode());
                        if (local != null) {
                            info.setRecentReadDate(local.getRecentReadDate());
                            info.setActiveFormat(local.getActiveFormat());
                            info.setReadDirection(local.getReadDirection());
                            info.setDownloadQueueStatus(local.getDownloadQueueStatus());
                            info.setDownloadQueueProgress(local.getDownloadQueueProgress());
                            info.setDownloadQueueTimeStamp(local.getDownloadQueueTimeStamp());
                            info.setOldContentRevision(local.getOldContentRevision());
                            if (pending.contains(local.getIssueCode())) {
                                info.setRemove(local.isRemove());
                                info.setMustUpdateToServer(true);
                            }
                        }
                        dao.createOrUpdate(info);
                    }
                    for (UserLibraryInfo local : dao.queryForEq("mustUpdateToServer", false)) {
                        if (!serverInfos.containsKey(local.getIssueCode())) {
                            dao.delete(local);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.logException(tag, "updateUserLibraryInfosFromServer", e);
        } }
    }

    /**
     * Brings an item removed from the library back, to be sent to the server at the next sync.
     * The listener hears onOpen when the item is in the library afterwards, onClose when the
     * library has no such item or it could not be saved.
     */
    public void restoreIfRemove(String issueCode, PurchaseResultListener listener) {
        UserLibraryInfo info = getUserLibraryInfoByIssueCode(issueCode);
        boolean restored = info != null;
        if (info != null && info.isRemove()) {
            info.setRemove(false);
            info.setMustUpdateToServer(true);
            restored = saveUserLibraryInfoInDb(info);
        }
        if (restored) {
            listener.onOpen();
        } else {
            listener.onClose();
        }
    }

    private static boolean isListed(UserLibraryInfo info, boolean showHidden, boolean parentalControl) {
        return (showHidden || !info.isRemove()) && !(parentalControl && info.isMatureContent());
    }

    // ---- shelves ----

    /** Every shelf of the user, the ones waiting to be deleted included. */
    public List<UserMatchingLibraryInfo> getUserLibraryMatchingInfos() {
        try {
            return helper.getUserLibraryMatchingInfoDao().queryForAll();
        } catch (SQLException e) {
            Logger.logException(tag, "getUserLibraryMatchingInfos", e);
            return new ArrayList<>();
        }
    }

    /**
     * The shelves with this name (ignoring case and padding) whose status is not the one given,
     * or null when there is none.
     */
    public List<UserMatchingLibraryInfo> getMatchingLibraryInfos(String shelfName, UserMatchingLibraryInfo.Status excluded) {
        List<UserMatchingLibraryInfo> shelves = new ArrayList<>();
        for (UserMatchingLibraryInfo shelf : getUserLibraryMatchingInfos()) {
            if (shelf.getStatus() != excluded && normalize(shelfName).equals(shelf.getShelfName())) {
                shelves.add(shelf);
            }
        }
        return shelves.isEmpty() ? null : shelves;
    }

    /** The shelves with a change of this kind to send, or null when there is none. */
    public List<UserMatchingLibraryInfo> getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status status) {
        try {
            List<UserMatchingLibraryInfo> shelves = helper.getUserLibraryMatchingInfoDao().queryForEq("status", status.getValue());
            return shelves.isEmpty() ? null : shelves;
        } catch (SQLException e) {
            Logger.logException(tag, "getUnMatchingLibraryInfosByStatus", e);
            return null;
        }
    }

    /** The shelves with any change to send. */
    public List<UserMatchingLibraryInfo> getAllUnsyncMatchingLibraryInfos() {
        try {
            return helper.getUserLibraryMatchingInfoDao().queryBuilder().where()
                    .ne("status", UserMatchingLibraryInfo.Status.Normal.getValue()).query();
        } catch (SQLException e) {
            Logger.logException(tag, "getAllUnsyncMatchingLibraryInfos", e);
            return new ArrayList<>();
        }
    }

    /** The items of the shelf with a change of this kind to send, or null when there is none. */
    public List<CollectionDetailInfo> getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status status, String shelfName) {
        try {
            List<CollectionDetailInfo> details = helper.getCollectionDetailInfoDao().queryBuilder().where()
                    .eq("status", status.getValue())
                    .and().eq("shelfName", new SelectArg(normalize(shelfName)))
                    .query();
            return details.isEmpty() ? null : details;
        } catch (SQLException e) {
            Logger.logException(tag, "getCollectionDetailInfoByStatus", e);
            return null;
        }
    }

    /**
     * Replaces the shelves and their items with the server's, which are all in sync (Normal).
     */
    public void updateMatchingLibraryInfosFromServer(final List<UserMatchingLibraryInfo> fromServer) {
        final Dao<UserMatchingLibraryInfo, String> shelfDao = helper.getUserLibraryMatchingInfoDao();
        final Dao<CollectionDetailInfo, Integer> detailDao = helper.getCollectionDetailInfoDao();
        try {
            shelfDao.callBatchTasks(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    detailDao.deleteBuilder().delete();
                    shelfDao.deleteBuilder().delete();
                    for (UserMatchingLibraryInfo shelf : fromServer) {
                        shelfDao.create(shelf);
                        for (CollectionDetailInfo detail : shelf.getCollectionDetailInfoList()) {
                            detailDao.create(new CollectionDetailInfo(shelf, detail.getIssueCode(), detail.getSyncTimeUtc(),
                                    UserMatchingLibraryInfo.Status.Normal, shelf.getShelfName()));
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.logException(tag, "updateMatchingLibraryInfosFromServer", e);
        }
    }

    /** Makes a shelf on the device, to be added on the server. */
    public void addShelf(String shelfName) {
        String name = normalize(shelfName);
        UserMatchingLibraryInfo shelf = new UserMatchingLibraryInfo(0, 0, now(), UserMatchingLibraryInfo.Status.MustAddToServer,
                name, 0, new ArrayList<CollectionDetailInfo>());
        shelf.setCollectionId(LOCAL_SHELF_ID + name);
        saveShelf(shelf);
    }

    /**
     * Deletes the shelf: one only made on the device goes at once; one the server has waits to
     * be deleted there.
     */
    public void deleteShelf(String shelfName) {
        UserMatchingLibraryInfo shelf = findShelf(shelfName);
        if (shelf == null) {
            return;
        }
        if (shelf.getStatus() == UserMatchingLibraryInfo.Status.MustAddToServer
                && String.valueOf(shelf.getCollectionId()).startsWith(LOCAL_SHELF_ID)) {
            deleteShelfWithItems(shelf);
        } else {
            shelf.setStatus(UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            saveShelf(shelf);
        }
    }

    /** Renames the shelf and its items; the server learns the new name at the next sync. */
    public void renameShelf(String oldName, String newName) {
        UserMatchingLibraryInfo shelf = findShelf(oldName);
        if (shelf == null) {
            return;
        }
        if (shelf.getStatus() != UserMatchingLibraryInfo.Status.MustAddToServer
                || !String.valueOf(shelf.getCollectionId()).startsWith(LOCAL_SHELF_ID)) {
            if (shelf.getStatus() != UserMatchingLibraryInfo.Status.MustRenameToServer) {
                shelf.setOldShelfName(shelf.getShelfName());
            }
            shelf.setStatus(UserMatchingLibraryInfo.Status.MustRenameToServer);
        }
        shelf.setShelfName(normalize(newName));
        shelf.setSyncTimeUtc(now());
        saveShelf(shelf);
        for (CollectionDetailInfo detail : getShelfItems(oldName)) {
            detail.setCollectionName(normalize(newName));
            saveDetail(detail);
        }
    }

    /** Puts the item on the shelf too. */
    public void copyCustomShelfBook(UserLibraryInfo info, String shelfName) {
        addToShelf(info.getIssueCode(), shelfName);
    }

    /** Takes the item off one shelf and puts it on another. */
    public void moveCustomShelfBook(String fromShelf, String issueCode, String toShelf) {
        removeFromShelf(fromShelf, issueCode);
        addToShelf(issueCode, toShelf);
    }

    /** Takes the item off the shelf. */
    public void removeCustomShelfBook(String shelfName, UserLibraryInfo info) {
        removeFromShelf(shelfName, info.getIssueCode());
    }

    public void addToShelf(String issueCode, String shelfName) {
        UserMatchingLibraryInfo shelf = findShelf(shelfName);
        if (shelf == null || findShelfItem(shelfName, issueCode) != null) {
            return;
        }
        if (shelf.getStatus() == UserMatchingLibraryInfo.Status.Normal) {
            shelf.setStatus(UserMatchingLibraryInfo.Status.MustAddToServer);
            saveShelf(shelf);
        }
        saveDetail(new CollectionDetailInfo(shelf, issueCode, now(), UserMatchingLibraryInfo.Status.MustAddToServer, shelf.getShelfName()));
    }

    private void removeFromShelf(String shelfName, String issueCode) {
        UserMatchingLibraryInfo shelf = findShelf(shelfName);
        CollectionDetailInfo detail = findShelfItem(shelfName, issueCode);
        if (shelf == null || detail == null) {
            return;
        }
        if (detail.getStatus() == UserMatchingLibraryInfo.Status.MustAddToServer) {
            deleteDetail(detail);
            return;
        }
        detail.setStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
        saveDetail(detail);
        if (shelf.getStatus() == UserMatchingLibraryInfo.Status.Normal) {
            shelf.setStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
            saveShelf(shelf);
        }
    }

    private UserMatchingLibraryInfo findShelf(String shelfName) {
        List<UserMatchingLibraryInfo> shelves = getMatchingLibraryInfos(shelfName, UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
        return shelves == null ? null : shelves.get(0);
    }

    private List<CollectionDetailInfo> getShelfItems(String shelfName) {
        try {
            return helper.getCollectionDetailInfoDao().queryForEq("shelfName", new SelectArg(normalize(shelfName)));
        } catch (SQLException e) {
            Logger.logException(tag, "getShelfItems", e);
            return new ArrayList<>();
        }
    }

    private CollectionDetailInfo findShelfItem(String shelfName, String issueCode) {
        for (CollectionDetailInfo detail : getShelfItems(shelfName)) {
            if (issueCode.equals(detail.getIssueCode())) {
                return detail;
            }
        }
        return null;
    }

    private void deleteShelfWithItems(UserMatchingLibraryInfo shelf) {
        for (CollectionDetailInfo detail : getShelfItems(shelf.getShelfName())) {
            deleteDetail(detail);
        }
        try {
            helper.getUserLibraryMatchingInfoDao().delete(shelf);
        } catch (SQLException e) {
            Logger.logException(tag, "deleteShelf", e);
        }
    }

    private void saveShelf(UserMatchingLibraryInfo shelf) {
        try {
            helper.getUserLibraryMatchingInfoDao().createOrUpdate(shelf);
        } catch (SQLException e) {
            Logger.logException(tag, "saveShelf", e);
        }
    }

    private void saveDetail(CollectionDetailInfo detail) {
        try {
            helper.getCollectionDetailInfoDao().createOrUpdate(detail);
        } catch (SQLException e) {
            Logger.logException(tag, "saveDetail", e);
        }
    }

    private void deleteDetail(CollectionDetailInfo detail) {
        try {
            helper.getCollectionDetailInfoDao().delete(detail);
        } catch (SQLException e) {
            Logger.logException(tag, "deleteDetail", e);
        }
    }

    /** Shelf names are kept trimmed and in lower case. */
    private static String normalize(String shelfName) {
        return shelfName.trim().toLowerCase();
    }

    private static String now() {
        return melnevex.lib.utils.DateUtils2.nowAsIso();
    }
}
