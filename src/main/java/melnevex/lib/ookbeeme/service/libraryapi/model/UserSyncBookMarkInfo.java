/*
 * Holds one synced bookmark: its page and chapter position, a mark name, the owning book code and
 * a sync timestamp kept both as text and as a parsed Date. Annotated fields map to camel-case JSON
 * keys for Jackson, while the deprecated constructor reads capitalized keys from an org.json
 * object. Both constructors that set syncLastDate call getDateOfSyncLastDate, so the parsed Date
 * is ready as soon as the object is built.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

import melnevex.lib.ScreenUtils;

import org.json.JSONObject;

public class UserSyncBookMarkInfo {
    @JsonProperty("pageIndex")
    private int pageIndex;
    /**
     * Set only by the six-argument constructor. It has no JSON property.
     */
    private int _presentIndex;
    @JsonProperty("amountPage")
    private int amountPage;
    @JsonProperty("type")
    private String type;
    @JsonProperty("syncLastDate")
    private String syncLastDate;
    @JsonProperty("chapterIndex")
    private int chapterIndex;
    public static final String TYPE_BOOK = "Book";
    public static final String TYPE_MAGAZINE = "Magazine";
    private static final String AmountPage = "AmountPage";
    private static final String BookMarkId = "BookMarkId";
    private static final String ChapterIndex = "ChapterIndex";
    private static final String LastPageIndex = "LastPageIndex";
    private static final String PageIndex = "PageIndex";
    private static final String Savename = "Savename";
    private static final String SyncLastDate = "SyncLastDate";
    private static final String Type = "Type";
    private static final String __type = "__type";
    private static final String IssueCode = "IssueCode";
    @JsonProperty("lastPageIndex")
    private int lastPageIndex;
    @JsonProperty("markName")
    private String markName;
    @JsonProperty("mPageIndexName")
    private String mPageIndexName;
    @JsonProperty("bookCode")
    private String bookCode;
    @JsonProperty("bookMarkId")
    private int bookMarkId;
    /**
     * Parsed copy of syncLastDate, refreshed by getDateOfSyncLastDate. It has no JSON property.
     */
    private Date dateSyncLastDate;
    /**
     * Edit flag read by isEdit and set by setIsedit. It starts false, and no constructor sets it.
     */
    private boolean isEdit;
    private String _type;

    /**
     * Starts the text fields as empty strings rather than null, and bookMarkId at -1.
     */
    public UserSyncBookMarkInfo() {
        bookCode = "";
        bookMarkId = -1;
        markName = "";
        mPageIndexName = "";
    }

    /**
     * Parses on each call and caches the result; when syncLastDate is null it returns the last
     * cached value, which may be null. The pattern uses HH, the 24-hour clock that
     * ScreenUtils.currentDate writes.
     */
    public Date getDateOfSyncLastDate() {
        if (syncLastDate != null) {
            dateSyncLastDate = ScreenUtils.parseDate(syncLastDate, "yyyy/MM/dd HH:mm:ss");
        }
        return dateSyncLastDate;
    }

    /**
     * Builds a bookmark stamped with the current time. chapterindex_ only chooses the type: 1
     * gives Book, and any other value, such as 0 or 2, gives Magazine.
     */
    public UserSyncBookMarkInfo(String bookCode_, int pageindex_, int presentindex_, String markName_, int chapterindex_, String pageindex_name__) {
        bookMarkId = -1;
        bookCode = bookCode_;
        pageIndex = pageindex_;
        _presentIndex = presentindex_;
        markName = markName_;
        mPageIndexName = pageindex_name__;
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        syncLastDate = ScreenUtils.currentDate();
        dateSyncLastDate = getDateOfSyncLastDate();
        if (chapterindex_ == 1)
            type = "Book";
        else
            type = "Magazine";
    }

    @Deprecated
    public UserSyncBookMarkInfo(JSONObject json) {
        bookCode = "";
        bookMarkId = -1;
        markName = "";
        mPageIndexName = "";
        this._type = json.optString("__type");
        this.bookCode = json.optString("IssueCode");
        this.type = json.optString("Type");
        this.bookMarkId = json.optInt("BookMarkId");
        this.pageIndex = json.optInt("PageIndex");
        this.chapterIndex = json.optInt("ChapterIndex");
        this.amountPage = json.optInt("AmountPage");
        // The sync date read here is kept in syncLastDate and parsed below; when the key is
        // absent syncLastDate stays null and dateSyncLastDate stays null.
        this.syncLastDate = json.optString("SyncLastDate", null);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(
                "yyyy/MM/dd hh:mm:ss");
        dateSyncLastDate = getDateOfSyncLastDate();
        this.lastPageIndex = json.optInt("LastPageIndex");
        // The bookmark's name is read from the key Savename.
        this.markName = json.optString("Savename");
    }

    public int getAmountpage() {
        return amountPage;
    }

    public int getBookmarkID() {
        return bookMarkId;
    }

    public int getChapterindex() {
        return chapterIndex;
    }

    public int getLastPageIndex() {
        return lastPageIndex;
    }

    public String getMarkName() {
        return markName;
    }

    public String getPageIndexName() {
        return mPageIndexName;
    }

    public int getPageindex() {
        return pageIndex;
    }

    /**
     * Returns bookCode, which the JSON constructor fills from the key IssueCode.
     */
    public String getResultIssuecode() {
        return bookCode;
    }

    public String getSyncLastDate() {
        return syncLastDate;
    }

    public String getType() {
        return type;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsedit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setPageindex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setType(String type) {
        this.type = type;
    }
}
