/*
 * Represents one book entry of a collection. It is filled either by Gson from server JSON or by
 * the constructors from local data, and it is saved through the per-user ORMLite DAO that
 * OrmUserLibraryDatabaseManager supplies. The save and delete methods report success as a boolean;
 * they print any exception and then return false. Status is stored as the int value of
 * UserMatchingLibraryInfo.Status and mapped back in getStatus. The parent UserMatchingLibraryInfo
 * is linked through the collectionId column.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

/**
 * ORM row for one book inside a collection; the SerializedName names map JSON keys, while id, status and the
 * foreign link exist only locally.
 */
@DatabaseTable(tableName = "CollectionDetailInfo")
public class CollectionDetailInfo implements Serializable {
    /**
     * allowGeneratedIdInsert lets a row that already carries a nonzero id be inserted under that
     * id instead of a new generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    @SerializedName("dateCreatedUtc")
    private String dateCreatedUtc;
    @DatabaseField
    @SerializedName("bookCode")
    private String bookCode;
    @DatabaseField
    @SerializedName("syncTimeUtc")
    private String syncTimeUtc;

    /**
     * Holds UserMatchingLibraryInfo.Status.getValue() ints, set through the constructors or
     * setStatus.
     */
    @DatabaseField
    private int status;

    /**
     * The column stores the parent's id; foreignAutoRefresh loads the parent row whenever this row
     * is read.
     */
    @DatabaseField(columnName = "collectionId", foreign = true, foreignAutoRefresh = true)
    private UserMatchingLibraryInfo mForeignUserMacthing;

    /**
     * The database column is named shelfName even though the field is collectionName, so queries
     * must use shelfName.
     */
    @DatabaseField(columnName = "shelfName")
    private String collectionName;

    public CollectionDetailInfo() {
    }

    public boolean createOrUpdateToDatabase(Context context, String userName) {
        OrmUserLibraryDatabaseManager ormDb = OrmUserLibraryDatabaseManager.getInstance(context, userName);
        try {
            // ORMLite createOrUpdate inserts when the id is unset and otherwise updates the row
            // with that id, or inserts it if no such row exists.
            Dao.CreateOrUpdateStatus status = ormDb.getHelper().getCollectionDetailInfoDao().createOrUpdate(this);
            // Either a create or an update counts as success; any other outcome falls through to
            // false.
            if (status.isCreated() || status.isUpdated()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteFromDatabase(Context context, String userName) {
        OrmUserLibraryDatabaseManager ormDb = OrmUserLibraryDatabaseManager.getInstance(context, userName);
        try {
            // delete(this) matches on id, so a row that was never saved removes zero rows and the
            // method returns false.
            if (ormDb.getHelper().getCollectionDetailInfoDao().delete(this) == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the stored int against each known status in turn. An int that matches none of them
     * is reported as Normal, the same as an explicit Normal.
     */
    public UserMatchingLibraryInfo.Status getStatus() {
        if (status == UserMatchingLibraryInfo.Status.MustAddToServer.getValue()) {
            return UserMatchingLibraryInfo.Status.MustAddToServer;

        } else if (status == UserMatchingLibraryInfo.Status.MustDeleteToServer.getValue()) {
            return UserMatchingLibraryInfo.Status.MustDeleteToServer;

        } else if (status == UserMatchingLibraryInfo.Status.Normal.getValue()) {
            return UserMatchingLibraryInfo.Status.Normal;

        } else if (status == UserMatchingLibraryInfo.Status.MustRenameToServer.getValue()) {
            return UserMatchingLibraryInfo.Status.MustRenameToServer;

        } else if (status == UserMatchingLibraryInfo.Status.MustDeleteShelfToServer.getValue()) {
            return UserMatchingLibraryInfo.Status.MustDeleteShelfToServer;
        } else {
            return UserMatchingLibraryInfo.Status.Normal;
        }
    }

    /**
     * The issueCode argument is stored as bookCode, and dateCreatedUtc stays null. A null status
     * throws a NullPointerException at getValue().
     */
    public CollectionDetailInfo(UserMatchingLibraryInfo mForeignUserMacthing, String issueCode, String syncTimeUtc, UserMatchingLibraryInfo.Status status, String collectionName) {
        this.mForeignUserMacthing = mForeignUserMacthing;
        this.bookCode = issueCode;
        this.syncTimeUtc = syncTimeUtc;
        this.status = status.getValue();
        this.collectionName = collectionName;
    }

    /**
     * Takes bookCode, timestamp, status int and name from the shelf entry but sets no parent link;
     * attach one with setForeignUserMacthing. CustomShelfInfo.getTimeStamp fills in the current
     * time when empty, so syncTimeUtc is never empty here. The status int is copied as is and is
     * later read against UserMatchingLibraryInfo.Status.
     */
    public CollectionDetailInfo(CustomShelfInfo customShelfInfo) {
        this.bookCode = customShelfInfo.getIssueCode();
        this.syncTimeUtc = customShelfInfo.getTimeStamp();
        this.status = customShelfInfo.getStatus().getValue();
        this.collectionName = customShelfInfo.getShelfName();
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getDateCreatedUtc() {
        return dateCreatedUtc;
    }

    public String getIssueCode() {
        return bookCode;
    }

    public String getSyncTimeUtc() {
        return syncTimeUtc;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setForeignUserMacthing(UserMatchingLibraryInfo mForeignUserMacthing) {
        this.mForeignUserMacthing = mForeignUserMacthing;
    }

    /**
     * A null status throws a NullPointerException.
     */
    public void setStatus(UserMatchingLibraryInfo.Status status) {
        this.status = status.getValue();
    }

    public void setSyncTimeUtc(String syncTimeUtc) {
        this.syncTimeUtc = syncTimeUtc;
    }
}
