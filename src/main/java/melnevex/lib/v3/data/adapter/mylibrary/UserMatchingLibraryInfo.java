/*
 * Stores one of a user's library collections (shelves) as an ORMLite row keyed by collectionId,
 * along with a pending-sync Status kept as an int. Instances are built either from a server
 * CollectionLibraryInfo or from explicit values, and shelf names are stored lowercased.
 * createOrUpdateToDatabase and deleteFromDatabase go through the per-user
 * OrmUserLibraryDatabaseManager DAO, catch every exception, and report the outcome only as a
 * boolean. getStatus turns the stored int back into the enum.
 */
package melnevex.lib.v3.data.adapter.mylibrary;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;

@DatabaseTable(tableName = "UserMatchingLibraryInfo")
public class UserMatchingLibraryInfo implements Serializable, Comparable<UserMatchingLibraryInfo> {

    public static final int SHOW_COLLECTION = 0;
    public static final int HIDE_COLLECTION = 1;

    /**
     * Primary key: createOrUpdate matches rows on this string, so two objects with the same id
     * write to the same row.
     */
    @DatabaseField(id = true)
    private String collectionId;

    @DatabaseField()
    private String shelfName;

    @DatabaseField()
    private String oldShelfName;

    @DatabaseField()
    private int accountId;

    @DatabaseField()
    private int collectionType;

    @DatabaseField()
    private String timeStamp;

    /**
     * Holds Status.getValue() rather than the enum, and getStatus converts it back when read.
     */
    @DatabaseField()
    private int status;

    /**
     * Filled by ORMLite from the detail rows that point back to this table; it is a plain
     * Collection, which is why getCollectionDetailInfoList copies it into a List.
     */
    @ForeignCollectionField()
    private Collection<CollectionDetailInfo> mCollectionDetailInfoList;

    public String getShelfName() {
        return shelfName;
    }

    public String getOldShelfName() {
        return oldShelfName;
    }

    public void setOldShelfName(String oldShelfName) {
        // Trims and lowercases the value; a null argument throws NullPointerException, whereas the
        // constructors leave a null name untouched.
        this.oldShelfName = oldShelfName.trim().toLowerCase();
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName.trim().toLowerCase();
    }

    public String getCollectionId() {
        return collectionId;
    }

    public int getAccountId() {
        return accountId;
    }

    /**
     * Exposes the timeStamp column under the sync-time name, and its setter writes the same field.
     */
    public String getSyncTimeUtc() {
        return timeStamp;
    }

    public void setSyncTimeUtc(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Builds a new ArrayList holding the same elements, so adding to or removing from the returned
     * list leaves the stored collection unchanged; throws if the collection was never set.
     */
    public List<CollectionDetailInfo> getCollectionDetailInfoList() {
        ArrayList<CollectionDetailInfo> collectionDetailInfoArrayList = new ArrayList<>();
        Iterator<CollectionDetailInfo> iter = mCollectionDetailInfoList.iterator();
        while (iter.hasNext()) {
            CollectionDetailInfo collectionDetailInfo = iter.next();
            collectionDetailInfoArrayList.add(collectionDetailInfo);
        }
        return collectionDetailInfoArrayList;
    }

    /**
     * ORMLite needs a no-argument constructor to create objects when it reads rows.
     */
    public UserMatchingLibraryInfo() {
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionDetailInfoList(List<CollectionDetailInfo> collectionDetailInfoList) {
        this.mCollectionDetailInfoList = collectionDetailInfoList;
    }

    /**
     * Copies the values from a server record. The name is lowercased but not trimmed, unlike the
     * other constructor, and a numeric id such as 42 becomes the key "42".
     */
    public UserMatchingLibraryInfo(CollectionLibraryInfo collectionLibraryInfo, Status status) {
        this.timeStamp = collectionLibraryInfo.getSyncTimeUtc();
        this.status = status.getValue();
        if (collectionLibraryInfo.getCollectionName() != null)
            this.shelfName = collectionLibraryInfo.getCollectionName().toLowerCase();
        this.collectionId = String.valueOf(collectionLibraryInfo.getId());
        this.accountId = collectionLibraryInfo.getAccountId();
        this.collectionType = collectionLibraryInfo.getCollectionType();
        this.mCollectionDetailInfoList = collectionLibraryInfo.getCollectionDetailInfoList();
    }

    /**
     * Builds a row from explicit values; the name is trimmed and lowercased only when it is not
     * null.
     */
    public UserMatchingLibraryInfo(int accountId, int collectionId, String timeStamp, Status status, String shelfName, int collectionType, List<CollectionDetailInfo> list) {
        this.timeStamp = timeStamp;
        this.status = status.getValue();
        if (shelfName != null)
            this.shelfName = shelfName.trim().toLowerCase();
        this.collectionId = String.valueOf(collectionId);
        this.accountId = accountId;
        this.collectionType = collectionType;
        this.mCollectionDetailInfoList = list;
    }

    public void setStatus(Status status) {
        this.status = status.getValue();
    }

    /**
     * Maps the stored int back to its constant, for example 3 gives MustRenameToServer; any value
     * outside 0 to 4, for example 7, falls back to Normal.
     */
    public Status getStatus() {
        if (status == Status.MustAddToServer.getValue())
            return Status.MustAddToServer;
        else if (status == Status.MustDeleteToServer.getValue())
            return Status.MustDeleteToServer;
        else if (status == Status.Normal.getValue())
            return Status.Normal;
        else if (status == Status.MustRenameToServer.getValue())
            return Status.MustRenameToServer;
        else if (status == Status.MustDeleteShelfToServer.getValue()) {
            return Status.MustDeleteShelfToServer;
        }
        // Default Status.
        else
            return Status.Normal;
    }

    /**
     * Deletes the row with this object's id. Success means exactly one row was removed: no match
     * returns 0 and gives false, and any exception is printed and also gives false.
     */
    public boolean deleteFromDatabase(Context context, String username) {
        boolean isSuccessful = false;
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, username);
        try {
            int result = ormUserLibraryDatabaseManager.getHelper().getUserLibraryMatchingInfoDao().delete(this);
            if (result == 1) {
                isSuccessful = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccessful;
    }

    /**
     * Inserts when no row has this collectionId and updates it otherwise; both outcomes count as
     * success, and an exception gives false.
     */
    public boolean createOrUpdateToDatabase(Context context, String username) {
        boolean isSuccessful = false;

        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, username);
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = ormUserLibraryDatabaseManager.getHelper().getUserLibraryMatchingInfoDao().createOrUpdate(this);
            if (createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated()) {
                isSuccessful = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccessful;
    }

    /**
     * Every pair compares equal, so a stable sort keeps these objects in their current order.
     */
    @Override
    public int compareTo(UserMatchingLibraryInfo userMatchingLibraryInfo) {
        return 0;
    }

    /**
     * The int codes are what is stored in the status column, so renumbering them changes the
     * meaning of rows already saved.
     */
    public enum Status {
        Normal(0),
        MustAddToServer(1),
        MustDeleteToServer(2),
        MustRenameToServer(3),
        MustDeleteShelfToServer(4);

        private int mValue;

        Status(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
