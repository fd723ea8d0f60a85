/*
 * Stores one book-to-shelf assignment in the per-user CustomShelf table. Its status marks whether
 * the change still has to be added to the server or deleted from it. createOrUpdateToDatabase
 * first calls addToShelf on OrmUserLibraryDatabaseManager and only then writes this row. Status is
 * saved as an int and read back with unknown values treated as Normal, and getTimeStamp fills in
 * the current time on its first read when none is set.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.utils.DateUtils2;

@DatabaseTable(tableName = "CustomShelf")
public class CustomShelfInfo implements Serializable, Comparable<CustomShelfInfo> {
    public static final int NONE_TYPE = -1;
    /**
     * These strings equal the field names below, which ORMLite uses as column names, so they can
     * serve as column keys in queries.
     */
    public static final String ISSUE_CODE = "issueCode";
    public static final String TIME_STAMP = "timeStamp";
    public static final String SHELF_NAME = "shelfName";
    public static final String STATUS = "status";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private int itemType;
    @DatabaseField
    private String issueCode;
    @DatabaseField
    private String shelfName;
    @DatabaseField
    private String oldShelfName;
    @DatabaseField
    private String timeStamp;
    @DatabaseField
    private int status;

    public CustomShelfInfo() {

    }

    public boolean createOrUpdateToDatabase(Context context, String userName) {
        OrmUserLibraryDatabaseManager ormDb = OrmUserLibraryDatabaseManager.getInstance(context, userName);
        // This call runs before the DAO write and outside the try block. If it throws, the
        // exception propagates and the row is not written.
        ormDb.addToShelf(getIssueCode(), getShelfName());

        try {
            Dao.CreateOrUpdateStatus status = ormDb.getHelper().getCustomShelfDao().createOrUpdate(this);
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
            // Returns true only when exactly one row matching this id was removed. A row that was
            // never saved gives false.
            if (ormDb.getHelper().getCustomShelfDao().delete(this) == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the stored ints 1 and 2 map to pending statuses; every other int, including 0, reads as
     * Normal.
     */
    public Status getStatus() {
        if (status == Status.MustAddToServer.getValue()) {
            return Status.MustAddToServer;
        } else if (status == Status.MustDeleteToServer.getValue()) {
            return Status.MustDeleteToServer;
        }
        return Status.Normal;
    }

    /**
     * Writes the generated time back into the field, so a later save stores it and repeated reads
     * return the same value. An empty string is replaced just as null is.
     */
    public String getTimeStamp() {
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = DateUtils2.nowAsIso();
        }
        return timeStamp;
    }

    /**
     * Trims the shelf name, so " Fiction " is stored as "Fiction". A null shelfName or status
     * throws a NullPointerException. The id is left at 0, so the first save inserts a row with a
     * generated id.
     */
    public CustomShelfInfo(int itemType, String issueCode, String timeStamp, Status status, String shelfName) {
        this.itemType = itemType;
        this.issueCode = issueCode;
        this.timeStamp = timeStamp;
        this.status = status.getValue();
        this.shelfName = shelfName.trim();
        this.id = getId();
    }

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort leaves the order
     * unchanged.
     */
    @Override
    public int compareTo(CustomShelfInfo other) {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public int getItemType() {
        return itemType;
    }

    public String getOldShelfName() {
        return oldShelfName;
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOldShelfName(String oldShelfName) {
        this.oldShelfName = oldShelfName;
    }

    /**
     * Unlike the constructor, this setter does not trim the name.
     */
    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public void setStatus(Status status) {
        this.status = status.getValue();
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * These ints are saved in the status column. Renumbering them would change how existing rows
     * are read.
     */
    public enum Status {
        Normal(0),
        MustAddToServer(1),
        MustDeleteToServer(2);

        private int mValue;

        Status(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
