/*
 * Builds one library entry from a LibraryIssueInfo and a numeric content type, and exposes its
 * values through getters. The constructor first copies the issue's fields, then lets the content
 * type adjust the code, id, name and item type. The private mapper turns a numeric kind into an
 * item type name. Series, path, expiry, loan and format fields are not set by that constructor and
 * keep Java defaults unless JSON binding or a setter fills them.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;

/**
 * Library entry built from a LibraryIssueInfo for one content type; fields without a SerializedName are
 * not read from or written to JSON by that key.
 */
public class GetMagazineLibraryInfo {
    @SerializedName("bookSeriesCode") private String bookSeriesCode;
    @SerializedName("bookSeriesName") private String bookSeriesName;
    @SerializedName("bookSeriesOrder") private int bookSeriesOrder;
    @SerializedName("contentRevision") private int contentRevision;
    @SerializedName("defaultFormat") private String defaultFormat;
    @SerializedName("duration") private int duration;
    @SerializedName("expireInfo") private GetMagazineLibraryExpiredInfo expireInfo;
    @SerializedName("expired") private boolean expired;
    @SerializedName("hash") private String hash;
    @SerializedName("instructor") private String instructor;
    /**
     * Set only through setIsALaCarte and setIsBuffet; the building constructor leaves both false.
     */
    private boolean isALaCarte;
    private boolean isBuffet;
    @SerializedName("isRemove") private boolean isRemove;
    @SerializedName("path") private String path;
    @SerializedName("readDirection") private int readDirection;
    @SerializedName("code") private String code;
    @SerializedName("name") private String name;
    @SerializedName("id") private int id;
    @SerializedName("isDisney") private boolean isDisney;
    @SerializedName("coverUrl") private String coverUrl;
    @SerializedName("headCode") private String headCode;
    @SerializedName("issueDate") private String issueDate;
    @SerializedName("purchaseDate") private String purchaseDate;
    @SerializedName("displayName") private String displayName;
    @SerializedName("author") private String author;
    @SerializedName("narrator") private String narrator;
    @SerializedName("isMatureContent") private boolean isMatureContent;
    @SerializedName("contentFormats") private GetMagazineLibraryContentFormatsInfo contentFormats;
    /**
     * Copied from the issue's permission level in the building constructor.
     */
    private int permissionLevel;
    @SerializedName("itemType") private String itemType;
    @SerializedName("itemCode") private String itemCode;
    @SerializedName("loanDate") private String loanDate;
    @SerializedName("dueDate") private String dueDate;

    /**
     * Later steps overwrite earlier ones, so the order matters: code and name start from the issue
     * code and title, and the content type then replaces them.
     */
    public GetMagazineLibraryInfo(LibraryIssueInfo libraryIssueInfo, int contentType) {
        this.code = libraryIssueInfo.getIssueCode();
        this.name = libraryIssueInfo.getTitle();
        // Audio entries take their id from the issue's audio id and use its decimal text as the
        // code, e.g. audio id 42 gives code "42". For every other content type, id stays 0 here.
        if (contentType == ContentType.AUDIO.getIntValue()) {
            this.id = libraryIssueInfo.getAudioId();
            this.code = String.valueOf(this.id);
        }
        this.isDisney = libraryIssueInfo.isDisney();
        this.coverUrl = libraryIssueInfo.getCoverUrl();
        this.headCode = libraryIssueInfo.getMagazineCode();
        this.issueDate = libraryIssueInfo.getIssueDateText();
        this.purchaseDate = libraryIssueInfo.getAddDateText();
        this.displayName = libraryIssueInfo.getTitle();
        this.author = libraryIssueInfo.getAuthor();
        this.narrator = libraryIssueInfo.getNarrator();
        this.isMatureContent = libraryIssueInfo.isMatureContent();
        this.contentFormats = new GetMagazineLibraryContentFormatsInfo(libraryIssueInfo.isPDFFormat(),
            libraryIssueInfo.isEpubFormat(), libraryIssueInfo.isIxvavelFormat());
        this.permissionLevel = libraryIssueInfo.getPermisionLevel();
        // The default item type comes from the content type itself; the two branches below may
        // replace it.
        this.itemType = getItemTypeFromBuffet(contentType);
        // Magazines use the issue's name rather than its title (displayName still holds the
        // title), and their item type follows the issue's own kind. For example, kind 2 gives
        // "Newspaper" even though the content type is magazine.
        if (contentType == ContentType.MAGAZINE.getIntValue()) {
            this.name = libraryIssueInfo.getName();
            this.itemType = getItemTypeFromBuffet(libraryIssueInfo.getKind());
        } else if (contentType == ContentType.BOOK.getIntValue() && libraryIssueInfo.isDisney()) {
            this.itemType = getItemTypeFromBuffet(ContentType.DISNEYBOOK.getIntValue());
        }
    }

    // Maps a numeric content kind to its item type name; unknown kinds count as magazines.
    private String getItemTypeFromBuffet(int type) {
        // Checks 1, 2, 3, 5 and 8 in turn, so 1 gives "Book", 2 "Newspaper", 3 "Audio", 5 "Disney"
        // and 8 "Skilllane". Any other value, such as 4 or 0, falls through to "Magazine".
        return type != 1 ? type != 2 ? type != 3 ? type != 5 ? type != 8 ? "Magazine" : "Skilllane" : "Disney" : "Audio" : "Newspaper" : "Book";
    }

    public String getAuthor() {
        return this.author;
    }

    public String getBookSeriesCode() {
        return this.bookSeriesCode;
    }

    public String getBookSeriesName() {
        return this.bookSeriesName;
    }

    public int getBookSeriesOrder() {
        return this.bookSeriesOrder;
    }

    public String getCode() {
        return this.code;
    }

    public GetMagazineLibraryContentFormatsInfo getContentFormats() {
        return this.contentFormats;
    }

    public int getContentRevision() {
        return this.contentRevision;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDefaultFormat() {
        return this.defaultFormat;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getItemCode() {
        return this.itemCode;
    }

    public String getLoanDate() {
        return this.loanDate;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public GetMagazineLibraryExpiredInfo getExpireInfo() {
        return this.expireInfo;
    }

    public String getHash() {
        return this.hash;
    }

    public String getHeadCode() {
        return this.headCode;
    }

    public int getId() {
        return this.id;
    }

    public String getInstructor() {
        return this.instructor;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getName() {
        return this.name;
    }

    public String getNarrator() {
        return this.narrator;
    }

    public String getPath() {
        return this.path;
    }

    public int getPermissionLevel() {
        return this.permissionLevel;
    }

    public String getPurchaseDate() {
        return this.purchaseDate;
    }

    public int getReadDirection() {
        return this.readDirection;
    }

    public boolean isALaCarte() {
        return this.isALaCarte;
    }

    public boolean isBuffet() {
        return this.isBuffet;
    }

    public boolean isExpired() {
        return this.expired;
    }

    public boolean isMatureContent() {
        return this.isMatureContent;
    }

    public boolean isRemove() {
        return this.isRemove;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Changing id later does not update code, even for audio entries whose code was built from the
     * id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * The building constructor never sets this flag, so callers set it afterwards if it is needed.
     */
    public void setIsALaCarte(boolean isALaCarte) {
        this.isALaCarte = isALaCarte;
    }

    public void setIsBuffet(boolean isBuffet) {
        this.isBuffet = isBuffet;
    }

    /**
     * Leaves every field at its Java default, including a null contentFormats, so values come only
     * from JSON binding or the setters.
     */
    public GetMagazineLibraryInfo() {
    }
}
