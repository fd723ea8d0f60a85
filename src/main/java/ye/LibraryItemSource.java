/*
 * Holds one library item as Gson reads it from the library service's JSON. Each field is bound to
 * its JSON key by @SerializedName and read back through a plain getter. The class has no setters,
 * so its values come from parsing, or from Java serialization since it is Serializable. Any key
 * missing from the JSON leaves its field at the Java default: null for strings, 0 for ints, false
 * for booleans.
 */
package ye;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of the user's library as the library service lists it: what it is (code, head code,
 * names, type, default format, cover), when it was bought, issued, lent and due, its revision
 * and book series, and whether it was removed, is read now or is for adults.
 */
public class LibraryItemSource implements Serializable {

    /**
     * The service's numeric id. It reads as 0 when absent, so 0 cannot tell a missing id from a
     * real one.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("headCode")
    private String headCode;
    @SerializedName("name")
    private String name;
    @SerializedName("magazineName")
    private String magazineName;
    @SerializedName("author")
    private String author;
    @SerializedName("narrator")
    private String narrator;
    @SerializedName("itemType")
    private String itemType;
    @SerializedName("itemCode")
    private String itemCode;
    @SerializedName("defaultFormat")
    private String defaultFormat;
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("hash")
    private String hash;
    /**
     * All four dates are kept as the strings the service sends. Nothing here parses them or
     * applies a time zone, so callers that compare or format them must parse them themselves.
     */
    @SerializedName("purchaseDate")
    private String purchaseDate;
    @SerializedName("issueDate")
    private String issueDate;
    @SerializedName("loanDate")
    private String loanDate;
    @SerializedName("dueDate")
    private String dueDate;
    /**
     * These are ints, so an absent key reads as 0, the same as a real 0.
     */
    @SerializedName("contentRevision")
    private int contentRevision;
    @SerializedName("readDirection")
    private int readDirection;
    @SerializedName("duration")
    private int duration;
    @SerializedName("bookSeriesName")
    private String bookSeriesName;
    @SerializedName("bookSeriesCode")
    private String bookSeriesCode;
    /**
     * The item's place in its series. It reads as 0 both when the item has no series and when the
     * key is missing.
     */
    @SerializedName("bookSeriesOrder")
    private int bookSeriesOrder;
    /**
     * The JSON keys carry an "is" prefix and the fields do not. Renaming a field is safe only
     * while its annotation keeps the key, and each getter keeps the is-form for the boolean bean
     * convention.
     */
    @SerializedName("isRemove")
    private boolean remove;
    @SerializedName("isReadNow")
    private boolean readNow;
    @SerializedName("isMatureContent")
    private boolean matureContent;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getName() {
        return name;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getAuthor() {
        return author;
    }

    public String getNarrator() {
        return narrator;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getDefaultFormat() {
        return defaultFormat;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHash() {
        return hash;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getContentRevision() {
        return contentRevision;
    }

    public int getReadDirection() {
        return readDirection;
    }

    public int getDuration() {
        return duration;
    }

    public String getBookSeriesName() {
        return bookSeriesName;
    }

    public String getBookSeriesCode() {
        return bookSeriesCode;
    }

    public int getBookSeriesOrder() {
        return bookSeriesOrder;
    }

    public boolean isRemove() {
        return remove;
    }

    public boolean isReadNow() {
        return readNow;
    }

    public boolean isMatureContent() {
        return matureContent;
    }
}
