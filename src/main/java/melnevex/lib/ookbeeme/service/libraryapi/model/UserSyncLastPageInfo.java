/*
 * Holds the last page read for one book or magazine, together with the time it was synced. Fields
 * map to camel-case keys for Gson, while the JSONObject constructor reads capitalized keys. The
 * parsed Date is not built in that constructor but on the first call to getDateOfSyncLastDate.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ScreenUtils;

import org.json.JSONObject;

public class UserSyncLastPageInfo {
    private static final String IssueCode = "IssueCode";
    private static final String LastPageIndex = "LastPageIndex";
    private static final String SyncLastDate = "SyncLastDate";
    private static final String Type = "Type";

    public static final String TYPE_BOOK = "Book";
    public static final String TYPE_MAGAZINE = "Magazine";
    private static final String __type = "__type";

    @SerializedName("bookCode")
    private String bookCode;
    private Date dateSyncLastDate;
    @SerializedName("lastPageIndex")
    private int lastPageIndex;
    @SerializedName("syncLastDate")
    private String syncLastDate;
    @SerializedName("type")
    private String type;
    private String _type;

    /**
     * No-argument constructor that Gson can use, which leaves every field at its default.
     */
    public UserSyncLastPageInfo() {
    }

    /**
     * Same caching rule as the bookmark model: a null syncLastDate returns the last parsed value,
     * and HH reads a 24-hour clock.
     */
    public Date getDateOfSyncLastDate() {
        if (syncLastDate != null) {
            dateSyncLastDate = ScreenUtils.parseDate(syncLastDate, "yyyy/MM/dd HH:mm:ss");
        }
        return dateSyncLastDate;
    }

    public UserSyncLastPageInfo(JSONObject json) {
        this._type = json.optString("__type");
        this.bookCode = json.optString("IssueCode");
        this.lastPageIndex = json.optInt("LastPageIndex");
        // Without a default, optString gives an empty string for a missing key, not null.
        // getDateOfSyncLastDate therefore still tries to parse it.
        this.syncLastDate = json.optString("SyncLastDate");
        this.type = json.optString("Type");
    }

    public String getBookCode() {
        return bookCode;
    }

    /**
     * Returns lastPageIndex, which is 0 when the JSON key was absent.
     */
    public int getLastpageindexe() {
        return lastPageIndex;
    }

    public String getSynclastdate() {
        return syncLastDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
