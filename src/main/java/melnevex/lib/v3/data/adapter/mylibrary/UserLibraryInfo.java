/*
 * Persists one entry of a user's content library as an ORMLite row and exposes it to reader,
 * grouping and storage screens. Three constructors fill the row from a local issue, a server
 * library record or a library item source, and each derives the numeric kind, display title and
 * supported formats from the incoming data. Most type checks read itemType through getItemType,
 * which treats null as Book, so the order in which fields are set inside each constructor matters.
 * saveToDatabase and deleteFromDatabase work on a per-user database keyed by issueCode.
 * toUsageStorageItem measures the downloaded folders for each supported format to report disk
 * usage.
 */
package melnevex.lib.v3.data.adapter.mylibrary;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.ookbeeme.service.audioapi.AudioRetrieveLibraryInfo;
import melnevex.lib.ScreenUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryExpiredInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemUserLibraryInfo;
import melnevex.lib.v3.utils.BaseLibraryUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.magazine2.LibraryItemInfo;
import app.magazine2.IssueInfo;
import app.magazine2.IssueData;

import app.model2.BookFormat;

import logging.Logger;
import storage.ContentFileLocator;
import ye.LibraryItemSource;

/**
 * Table row for one library item; issueCode is the primary key, so saving an item with an existing
 * code overwrites that row instead of adding a new one.
 */
@DatabaseTable(tableName = "UserLibraryInfo")
public class UserLibraryInfo extends MagazineIssueInfoReaderCore implements IssueInfo, Serializable, IssueData, LibraryItemInfo, Comparable<UserLibraryInfo> {
    /**
     * Values stored in defaultFormat; the constructors compare the server's default format with
     * the epub value to fill isEpubFormat.
     */
    public static final String DEFAULT_FORMAT_EPUB = "epub";
    public static final String DEFAULT_FORMAT_PDF = "pdf";
    public static final String DEFAULT_FORMAT_MP4 = "";
    public static final String DEFAULT_FORMAT_IXVAVEL = "ixvavel";

    /**
     * Item type names matched case-insensitively by the is*Type checks against getItemType.
     */
    public static final String TYPE_BOOK = "Book";
    public static final String TYPE_WRITER_BOOK = "WriterBook";
    public static final String TYPE_MAGAZINE = "Magazine";
    public static final String TYPE_CARTOON = "Cartoon";
    public static final String TYPE_NOVEL = "Novel";
    public static final String TYPE_NEWSPAPER = "Newspaper";
    public static final String TYPE_AUDIO = "Audio";
    public static final String TYPE_SKILLLANE = "Skilllane";
    public static final String TYPE_DISNEY = "Disney";

    public static final String TYPE_TK_HEADER_BOOK = "TYPE_TK_HEADER_BOOK";
    public static final String TYPE_TK_HEADER_MAGAZINE = "TYPE_TK_HEADER_MAGAZINE";
    public static final String TYPE_TK_HEADER_NEWSPAPER = "TYPE_TK_HEADER_NEWSPAPER";
    public static final String TYPE_TK_HEADER_AUDIOBOOKS = "TYPE_TK_HEADER_AUDIOBOOKS";

    @DatabaseField
    private int fileSize;
    @DatabaseField
    private int interactiveSize;
    @DatabaseField
    private boolean isSample;
    @DatabaseField
    private boolean isEpubFormat = false;
    /**
     * Only the value 1 counts as inverted reading in isInvert; every other value reads normally.
     */
    @DatabaseField
    private int readDirection = 0;
    @DatabaseField
    private boolean mustUpdateToServer = false;
    /**
     * Date strings that start as dummyTimeStamp use it as a "not set yet" marker rather than a
     * real date.
     */
    @DatabaseField
    private String timeStamp = dummyTimeStamp;
    @DatabaseField
    private boolean isRemove = false;

    /**
     * -404 marks a revision that has not been received yet.
     */
    @DatabaseField
    private int oldContentRevision = -404;
    @DatabaseField
    private int contentRevision = -404;
    @DatabaseField
    private String issueDate = dummyTimeStamp;
    /**
     * While this holds dummyTimeStamp the item counts as never opened, as isReaded shows.
     */
    @DatabaseField
    private String recentReadDate = dummyTimeStamp;
    @DatabaseField
    private String downloadQueueTimeStamp = dummyTimeStamp;
    @DatabaseField
    private int downloadQueueProgress = 0;
    /**
     * Stored as the integer value of a DownloadQueueStatus; getDownloadQueueStatus maps it back
     * and turns any unknown value into None.
     */
    @DatabaseField
    private int downloadQueueStatus = DownloadQueueStatus.None.getValue();

    /**
     * Stays -404 unless a server record sets it; getAudioBookID uses that value to decide whether
     * to parse issueCode instead.
     */
    @DatabaseField
    private int idFromServer = -404;
    @DatabaseField
    private String defaultFormat = DEFAULT_FORMAT_PDF;
    @DatabaseField
    private String dueDate = dummyTimeStamp;
    @DatabaseField
    private String loanDate = dummyTimeStamp;

    /**
     * Stored as a BookFormat code so the column stays an int; setActiveFormat and getActiveFormat
     * convert in each direction.
     */
    @DatabaseField
    private int activeFormat = BookFormat.NONE.getCode();
    /**
     * When empty, shouldWarningExpired never warns, whatever the countdown fields hold.
     */
    @DatabaseField
    private String expireDate = "";
    @DatabaseField
    private String name;
    @DatabaseField
    private String magazineName;
    /**
     * Primary key: createOrUpdate and delete match rows on it, and compareTo orders items by it.
     */
    @DatabaseField(id = true)
    private String issueCode;
    @DatabaseField
    private String author;
    @DatabaseField
    private String magazineCode;
    @DatabaseField
    private String displayTitleReader;
    /**
     * These three flags, not defaultFormat, are what isEpubFormat, isPDFFormat and isIxvavelFormat
     * return, so they drive multi-format checks and storage listing.
     */
    @DatabaseField
    private boolean isSupportEpub;
    @DatabaseField
    private boolean isSupportIxvavel;
    @DatabaseField
    private boolean isSupportPdf;
    @DatabaseField
    private String purchaseDate;
    @DatabaseField
    private String coverUrl;
    @DatabaseField
    private String coverPath;
    @DatabaseField
    private boolean isComplete;
    /**
     * A null value is read as Book by getItemType, so a row without a type passes isBookType.
     */
    @DatabaseField
    private String itemType;
    /**
     * Numeric kind assigned by the constructors: 0 magazine, 1 book and fallback, 2 newspaper, 3
     * audio, 5 Disney, 8 Skilllane.
     */
    @DatabaseField
    private int magazineIssueType;
    @DatabaseField
    private boolean isMatureContent;
    @DatabaseField
    private boolean isALaCarte;
    @DatabaseField
    private boolean isBuffet;
    @DatabaseField
    private int permissionLevel;
    @DatabaseField
    private String hash;
    @DatabaseField
    private String bookSeriesName;
    @DatabaseField
    private String bookSeriesCode;
    @DatabaseField
    private String narrator;
    @DatabaseField
    private int duration;
    @DatabaseField
    private int bookSeriesOrder;
    @DatabaseField
    private String instructor;
    @DatabaseField
    private String path;
    @DatabaseField
    private boolean expired;
    /**
     * Countdown parts copied from the server expire info; getDisplayStringToExpired shows the
     * largest non-zero part among days, hours and minutes.
     */
    @DatabaseField
    private int daysToExpired;
    @DatabaseField
    private int hoursToExpired;
    @DatabaseField
    private int minutesToExpired;
    @DatabaseField
    private int secondsToExpired;
    @DatabaseField
    private int millisecondsToExpired;


    @DatabaseField
    private String itemCode;

    @DatabaseField
    private boolean isReadNow;

    //publisher info transient field.
    private String mPublisherId;
    private String mPublisherName;
    private boolean isViewFromDetailPage;
    private boolean isFromActionPoint;
    private String mHeaderLibrarySection = null;

    public UserLibraryInfo() {
    }

    /**
     * Builds an entry from a local issue; only one support flag is set, chosen in the order epub,
     * then ixvavel, then PDF. An issue with no known format keeps PDF as defaultFormat but gets
     * NONE as its active format.
     */
    public UserLibraryInfo(MagazineIssueInfo issueInfo, boolean isSample) {
        name = issueInfo.getName();
        magazineName = issueInfo.getMagazineName();
        issueCode = issueInfo.getIssueCode();
        author = issueInfo.getAuthor();
        magazineCode = issueInfo.getHeadCode();
        displayTitleReader = issueInfo.getDisplayTitleReader();
        this.isSample = isSample;

        if (issueInfo.isEpubFormat()) {
            defaultFormat = DEFAULT_FORMAT_EPUB;
            setActiveFormat(BookFormat.Epub);
            isSupportEpub = true;
        } else if (issueInfo.isIxvavelFormat()) {
            defaultFormat = DEFAULT_FORMAT_IXVAVEL;
            setActiveFormat(BookFormat.IXVAVEL);
            isSupportIxvavel = true;
        } else if (issueInfo.isPDFFormat()) {
            defaultFormat = DEFAULT_FORMAT_PDF;
            setActiveFormat(BookFormat.PDF);
            isSupportPdf = true;
        } else {
            defaultFormat = DEFAULT_FORMAT_PDF;
            setActiveFormat(BookFormat.NONE);
        }

        isEpubFormat = issueInfo.isEpubFormat();

        isRemove = issueInfo.isRemove();
        // Purchase and issue dates both take the current time, so a locally built entry sorts as
        // just added.
        purchaseDate = ScreenUtils.getCurrentDateTime();
        issueDate = ScreenUtils.getCurrentDateTime();
        contentRevision = issueInfo.getRevision();
        coverUrl = issueInfo.getCoverUrl();
        coverPath = "";
        isComplete = issueInfo.isCompleteInfo();

        // A sample is always stored as a Book of kind 1, whatever kind the issue reports.
        if (isSample) {
            itemType = TYPE_BOOK;
            magazineIssueType = 1;
        } else {
            // Kind 1 maps to Book and kind 0 to Magazine, and every other value maps to Newspaper;
            // for example kind 3 gives itemType Newspaper while magazineIssueType keeps 3.
            itemType = issueInfo.getMagazineIssueType() == 1 ? TYPE_BOOK
                    : ((issueInfo.getMagazineIssueType() == 0) ? TYPE_MAGAZINE : TYPE_NEWSPAPER);

            magazineIssueType = issueInfo.getMagazineIssueType();
        }

        readDirection = issueInfo.getReadDirection();

        isMatureContent = false;
    }

    /**
     * Builds an entry from a server library record; itemType is assigned before the kind and title
     * are derived because those steps call the is*Type checks, which read it.
     */
    public UserLibraryInfo(GetMagazineLibraryInfo info) {
        name = info.getName();
        magazineName = info.getDisplayName();
        issueCode = info.getCode();

        isRemove = info.isRemove();
        purchaseDate = info.getPurchaseDate();
        issueDate = info.getIssueDate();
        contentRevision = info.getContentRevision();
        coverUrl = info.getCoverUrl();
        isALaCarte = info.isALaCarte();
        isBuffet = info.isBuffet();
        permissionLevel = info.getPermissionLevel();
        itemType = info.getItemType();
        hash = info.getHash();
        bookSeriesName = info.getBookSeriesName();
        bookSeriesCode = info.getBookSeriesCode();

        author = info.getAuthor();
        readDirection = info.getReadDirection();
        narrator = info.getNarrator();
        duration = info.getDuration();
        bookSeriesCode = info.getBookSeriesCode();
        bookSeriesName = info.getBookSeriesName();
        bookSeriesOrder = info.getBookSeriesOrder();
        isMatureContent = info.isMatureContent();
        itemCode = info.getItemCode();
        dueDate = info.getDueDate();
        loanDate = info.getLoanDate();
        instructor = info.getInstructor();

        path = info.getPath();

        expired = info.isExpired();
        // Without expire info, expireDate and the countdown fields keep their defaults, so no
        // expiry warning or countdown text is produced.
        if (info.getExpireInfo() != null) {
            GetMagazineLibraryExpiredInfo expireInfo = info.getExpireInfo();
            expireDate = expireInfo.getExpireDate();
            daysToExpired = expireInfo.getDays();
            hoursToExpired = expireInfo.getHours();
            minutesToExpired = expireInfo.getMinutes();
            secondsToExpired = expireInfo.getSeconds();
            millisecondsToExpired = expireInfo.getMilliseconds();
        }

        // A record without content formats supports none, so isMultiSupportFormat is false and
        // toUsageStorageItem lists only audio, if the item is audio.
        if (info.getContentFormats() == null) {
            isSupportEpub = false;
            isSupportIxvavel = false;
            isSupportPdf = false;
        } else {
            isSupportEpub = info.getContentFormats().isSupportsEpub();
            isSupportIxvavel = info.getContentFormats().isSupportsIxvavel();
            isSupportPdf = info.getContentFormats().isSupportsPdf();
        }
        idFromServer = info.getId();

        // When the server sends no head code, the display name serves as the grouping code.
        if (info.getHeadCode() != null) {
            magazineCode = info.getHeadCode();
        } else {
            magazineCode = info.getDisplayName();
        }

        defaultFormat = info.getDefaultFormat();
        // This field follows the default format only, while the isEpubFormat() getter returns
        // isSupportEpub, so the two can differ for an item that supports several formats.
        isEpubFormat = TextUtils.equals(info.getDefaultFormat(), DEFAULT_FORMAT_EPUB);
        // Magazines and newspapers join display name and issue name, for example "Weekly" and "No.
        // 12" give "Weekly | No. 12"; other types show the display name alone.
        displayTitleReader = !isMagazineType() && !isNewsPaperType()
                ? info.getDisplayName()
                : info.getDisplayName() + " | " + info.getName();

        // Checked in this order so the first matching type wins; unknown types such as Novel or
        // Cartoon fall back to 1.
        if (isBookType()) {
            magazineIssueType = 1;
        } else if (isMagazineType()) {
            magazineIssueType = 0;
        } else if (isNewsPaperType()) {
            magazineIssueType = 2;
        } else if (isAudioType()) {
            magazineIssueType = 3;
        } else if (isDisney()) {
            magazineIssueType = 5;
        } else if (isSkilllane()) {
            magazineIssueType = 8;
        } else {
            magazineIssueType = 1;
        }

        isSample = false;
        coverPath = "";
        isComplete = false;
    }

    /**
     * Builds an entry from a library item source; support flags and expire fields are not set
     * here, so the format getters return false until the setters are called.
     */
    public UserLibraryInfo(LibraryItemSource info) {
        name = info.getName();
        magazineName = info.getMagazineName();
        issueCode = info.getCode();

        isRemove = info.isRemove();
        purchaseDate = info.getPurchaseDate();
        issueDate = info.getIssueDate();
        contentRevision = info.getContentRevision();
        coverUrl = info.getCoverUrl();
        coverPath = "";
        isComplete = false;
        itemType = info.getItemType();
        hash = info.getHash();
        bookSeriesName = info.getBookSeriesName();
        bookSeriesCode = info.getBookSeriesCode();

        author = info.getAuthor();
        readDirection = info.getReadDirection();
        narrator = info.getNarrator();
        duration = info.getDuration();
        bookSeriesCode = info.getBookSeriesCode();
        bookSeriesName = info.getBookSeriesName();
        bookSeriesOrder = info.getBookSeriesOrder();
        isMatureContent = info.isMatureContent();
        itemCode = info.getItemCode();
        dueDate = info.getDueDate();
        loanDate = info.getLoanDate();
        isReadNow = info.isReadNow();

        defaultFormat = info.getDefaultFormat();
        if (info.getHeadCode() != null) {
            magazineCode = info.getHeadCode();
        } else {
            magazineCode = info.getMagazineName();
        }

        // Unlike the server constructor this chain has no Disney branch, so a Disney item gets
        // kind 1.
        if (isBookType()) {
            magazineIssueType = 1;
        } else if (isMagazineType()) {
            magazineIssueType = 0;
        } else if (isNewsPaperType()) {
            magazineIssueType = 2;
        } else if (isAudioType()) {
            magazineIssueType = 3;
        } else if (isSkilllane()) {
            magazineIssueType = 8;
        } else {
            magazineIssueType = 1;
        }

        // Runs after the kind is set, because it reads getMagazineIssueType: kinds 0 and 2 get
        // "name | issue" and the rest get the magazine name alone.
        displayTitleReader = getMagazineIssueType() == 0 || getMagazineIssueType() == 2
                ? info.getMagazineName() + " | " + info.getName()
                : info.getMagazineName();

        idFromServer = info.getId();
        isSample = false;
        isEpubFormat = TextUtils.equals(info.getDefaultFormat(), DEFAULT_FORMAT_EPUB);
    }

    /**
     * Resets the active format only when the item supports more than one format; a single-format
     * item keeps the format it has.
     */
    public void clearFormatOnDeleteFromLibrary() {
        if (isMultiSupportFormat()) {
            setActiveFormat(BookFormat.NONE);
        }
    }

    /**
     * Audio items never count as multi-format; for the rest the count comes from the three support
     * flags.
     */
    public boolean isMultiSupportFormat() {
        if (isAudioType()) return false;
        return getSupportFormats(this).size() > 1;
    }

    /**
     * Lists supported formats in the order PDF, Epub, Ixvavel; a null argument yields an empty
     * list.
     */
    private Collection<? extends BookFormat> getSupportFormats(UserLibraryInfo userLibraryInfo) {
        List<BookFormat> result = new ArrayList<>();
        if (userLibraryInfo == null) return result;

        if (userLibraryInfo.isPDFFormat())
            result.add(BookFormat.PDF);

        if (userLibraryInfo.isEpubFormat())
            result.add(BookFormat.Epub);

        if (userLibraryInfo.isIxvavelFormat())
            result.add(BookFormat.IXVAVEL);

        return result;
    }

    /**
     * Builds the JSON form of the entry from stored fields; CoverPath and PageCount are fixed
     * values, and SupportedMediaFormats is added only when epub is supported.
     */
    @Override
    public JSONObject parseToJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("", dueDate);
            jsonObj.put("isReadNow", isReadNow);
            jsonObj.put("Code", issueCode);
            jsonObj.put("MagazineName", magazineName);
            jsonObj.put("MagazineType", magazineIssueType);
            jsonObj.put("IssueName", name);
            jsonObj.put("HeadCode", magazineCode);
            jsonObj.put("CoverUrl", coverUrl);
            jsonObj.put("CoverPath", "");
            jsonObj.put("Author", author);
            jsonObj.put("PageCount", 0);
            jsonObj.put("Revision", contentRevision);

            if (isEpubFormat()) {
                JSONArray m = new JSONArray();
                m.put("3");
                jsonObj.put("SupportedMediaFormats", m);
            }
            jsonObj.put("Hash", hash);
            jsonObj.put("IsSample", isSample);
            jsonObj.put("HasSingleCoverPage", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Writes this row into the per-user database obtained from OrmUserLibraryDatabaseManager;
     * returns true when a row was inserted or updated and false if the DAO throws.
     */
    public boolean saveToDatabase(Context context, String userId) {
        boolean success = false;
        OrmUserLibraryDatabaseManager helper = OrmUserLibraryDatabaseManager.getInstance(context, userId);
        try {
            Dao.CreateOrUpdateStatus status = helper.getHelper().getUserLibraryInfoDao().createOrUpdate(this);

            success = status.isCreated() || status.isUpdated();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Deletes by primary key and reports success only when exactly one row was removed, so a
     * missing row or an exception returns false.
     */
    public boolean deleteFromDatabase(Context context, String userId) {
        boolean success = false;
        OrmUserLibraryDatabaseManager helper = OrmUserLibraryDatabaseManager.getInstance(context, userId);
        try {
            int rowAffected = helper.getHelper().getUserLibraryInfoDao().delete(this);

            if (rowAffected == 1) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Maps the item type to a ContentType: Magazine first, then Book, Novel and Cartoon as BOOK,
     * then newspaper, audio, Skilllane and Disney; types that match none of these mostly fall
     * through to MAGAZINE.
     */
    @Override
    public ContentType getContentType() {
        if (isMagazineType())
            return ContentType.MAGAZINE;
        if (isBookType() || isNovel())
            return ContentType.BOOK;
        else if (isBookType() || isCartoon())
            return ContentType.BOOK;
        else if (isNewsPaperType())
            return ContentType.NEWSPAPER;
        else if (isAudioType())
            return ContentType.AUDIO;
        else if (isSkilllane())
            return ContentType.SKILLLANE;
        else if (isDisney())
            return ContentType.DISNEYBOOK;
        else if (getItemType().equalsIgnoreCase(""))
            return ContentType.NONE;
        else
            //For default
            return ContentType.MAGAZINE;
    }

    @Override
    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        isSample = sample;
    }

    /**
     * Format getters read the support flags, not defaultFormat or the stored isEpubFormat field.
     */
    @Override
    public boolean isEpubFormat() {
        return isSupportEpub;
    }

    @Override
    public boolean isPDFFormat() {
        return isSupportPdf;
    }

    @Override
    public boolean isIxvavelFormat() {
        return isSupportIxvavel;
    }


    /**
     * The type checks compare case-insensitively through getItemType, so "magazine" and "MAGAZINE"
     * both match and a null type matches only Book.
     */
    public boolean isMagazineType() {
        return getItemType().equalsIgnoreCase(TYPE_MAGAZINE);
    }

    public boolean isBookType() {
        return getItemType().equalsIgnoreCase(TYPE_BOOK);
    }

    public boolean isWriterBookType() {
        return getItemType().equalsIgnoreCase(TYPE_WRITER_BOOK);
    }

    public boolean isCartoonType() {
        return getItemType().equalsIgnoreCase(TYPE_CARTOON);
    }

    public boolean isNewsPaperType() {
        return getItemType().equalsIgnoreCase(TYPE_NEWSPAPER);
    }

    public boolean isAudioType() {
        return getItemType().equalsIgnoreCase(TYPE_AUDIO);
    }

    public boolean isSkilllane() {
        return getItemType().equalsIgnoreCase(TYPE_SKILLLANE);
    }

    public boolean isNovel() {
        return getItemType().equalsIgnoreCase(TYPE_NOVEL);
    }

    @Override
    public boolean isDisney() {
        return getItemType().equalsIgnoreCase(TYPE_DISNEY);
    }

    @Override
    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Always returns an empty path, whatever the coverPath column holds.
     */
    public String getCoverPath() {
        return "";
    }

    public void setCoverPath() {
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    /**
     * Falls back to displayTitleReader when no magazine code is stored.
     */
    @Override
    public String getMagazineCode() {
        return magazineCode == null ? displayTitleReader : magazineCode;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    @Override
    public int getKind() {
        return magazineIssueType;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getItemType() {
        return itemType == null ? TYPE_BOOK : itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Replaces a null date with the marker and keeps it in the field, so later reads and saves see
     * the marker rather than null.
     */
    public String getRecentReadDate() {
        if (recentReadDate == null) {
            recentReadDate = dummyTimeStamp;
        }
        return recentReadDate;
    }

    public void setRecentReadDate(String recentReadDate) {
        this.recentReadDate = recentReadDate;
    }

    /**
     * True once any real date has replaced the marker.
     */
    public boolean isReaded() {
        return !getRecentReadDate().equalsIgnoreCase(dummyTimeStamp);
    }

    public int getContentRevision() {
        return contentRevision;
    }

    public void setContentRevision(int contentRevision) {
        this.contentRevision = contentRevision;
    }

    public int getOldContentRevision() {
        return oldContentRevision;
    }

    public void setOldContentRevision(int oldContentRevision) {
        this.oldContentRevision = oldContentRevision;
    }

    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(this.issueDate);
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * Falls back to getTitle, which returns magazineName, when no reader title is stored.
     */
    @Override
    public String getDisplayTitleReader() {
        return displayTitleReader != null ? displayTitleReader : getTitle();
    }

    @Override
    public String getTitle() {
        return getMagazineName();
    }

    public void setDisplayTitleReader(String displayTitleReader) {
        this.displayTitleReader = displayTitleReader;
    }

    @Override
    public int getMagazineIssueType() {
        return magazineIssueType;
    }

    public void setMagazineIssueType(int magazineIssueType) {
        this.magazineIssueType = magazineIssueType;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    @Override
    public boolean isInvert() {
        return readDirection == 1;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setMustUpdateToServer(boolean updateToServer) {
        mustUpdateToServer = updateToServer;
    }

    public int getReadDirection() {
        return readDirection;
    }

    public void setReadDirection(int mReadDirection) {
        this.readDirection = mReadDirection;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(this.purchaseDate);
    }

    public String getDownloadQueueTimeStamp() {
        return downloadQueueTimeStamp;
    }

    public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
        this.downloadQueueTimeStamp = downloadQueueTimeStamp;
    }

    /**
     * Only Queue and Pause are recognised; any other stored value, including unknown codes, reads
     * as None.
     */
    public DownloadQueueStatus getDownloadQueueStatus() {
        if (downloadQueueStatus == DownloadQueueStatus.Queue.getValue())
            return DownloadQueueStatus.Queue;
        else if (downloadQueueStatus == DownloadQueueStatus.Pause.getValue())
            return DownloadQueueStatus.Pause;
        else
            return DownloadQueueStatus.None;
    }

    public void setDownloadQueueStatus(DownloadQueueStatus downloadQueueStatus) {
        this.downloadQueueStatus = downloadQueueStatus.getValue();
    }

    public int getDownloadQueueProgress() {
        return downloadQueueProgress;
    }

    public void setDownloadQueueProgress(int downloadQueueProgress) {
        this.downloadQueueProgress = downloadQueueProgress;
    }

    /**
     * Books group by series code and magazines or newspapers by magazine code; here the magazine
     * and newspaper names are compared with exact case, unlike the is*Type checks.
     */
    public boolean canHaveGroup() {
        if (isBookType()) {
            return getBookSeriesCode() != null;
        } else if (getItemType().equals(TYPE_MAGAZINE) || getItemType().equals(TYPE_NEWSPAPER)) {
            return getMagazineCode() != null;
        } else {
            return false;
        }
    }

    /**
     * getBookSeriesName turns null into an empty string, so the null test never fails and this is
     * true for every Book, Audio or WriterBook item.
     */
    public boolean haveBookSeriesName() {
        return (isBookType() || isAudioType() || isWriterBookType()) && getBookSeriesName() != null;
    }

    /**
     * Example: a Book with series code set returns the raw bookSeriesName field; a Magazine with a
     * magazine code returns magazineCode; any item that cannot group returns an empty string.
     */
    public String getGroupName() {
        if (canHaveGroup()) {
            if (haveBookSeriesName()) {
                return bookSeriesName;
            } else {
                return magazineCode;
            }
        }
        return "";
    }

    @Override
    public String getPublisherId() {
        return mPublisherId;
    }

    @Override
    public void setPublisherId(String publisherId) {
        mPublisherId = publisherId;
    }

    @Override
    public String getPublisherName() {
        return mPublisherName;
    }

    @Override
    public void setPublisherName(String publisherName) {
        mPublisherName = publisherName;
    }

    public boolean isALaCarte() {
        return isALaCarte;
    }

    public void setIsALaCarte(boolean isALaCarte) {
        this.isALaCarte = isALaCarte;
    }

    /**
     * Derived only from isALaCarte and independent of the isBuffet column.
     */
    @Override
    public boolean isBeBuffet() {
        return !isALaCarte;
    }

    public boolean isBuffet() {
        return isBuffet;
    }

    public void setIsBuffet(boolean isBuffet) {
        this.isBuffet = isBuffet;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public String getBookSeriesCode() {
        return bookSeriesCode;
    }

    public void setBookSeriesCode(String bookSeriesCode) {
        this.bookSeriesCode = bookSeriesCode;
    }

    public String getBookSeriesName() {
        return bookSeriesName == null ? "" : bookSeriesName;
    }

    public void setBookSeriesName(String bookSeriesName) {
        this.bookSeriesName = bookSeriesName;
    }

    public String getNarrator() {
        return narrator == null ? "" : narrator;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public int getDuration() {
        return duration;
    }

    public int getBookSeriesOrder() {
        return bookSeriesOrder;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setIsMatureContent(boolean isMatureContent) {
        this.isMatureContent = isMatureContent;
    }

    public String getInstructor() {
        return instructor == null ? "" : instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public int getIdFromServer() {
        return idFromServer;
    }

    public String getDefaultFormat() {
        return defaultFormat;
    }

    public void setSupportEpub(boolean supportEpub) {
        isSupportEpub = supportEpub;
    }

    public void setSupportPdf(boolean supportPdf) {
        isSupportPdf = supportPdf;
    }

    public void setSupportIxvavel(boolean supportIxvavel) {
        isSupportIxvavel = supportIxvavel;
    }

    public String getPath() {
        return path;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Warns when three or fewer days remain (zero and negative values included), an expire date is
     * present and the item is not yet expired; for example daysToExpired 2 with a date gives true.
     */
    public boolean shouldWarningExpired() {
        boolean onBoarder3Days = daysToExpired <= 3;
        boolean hasExpireDate = !TextUtils.isEmpty(expireDate);
        boolean isExpired = expired;
        return onBoarder3Days && hasExpireDate && !isExpired;
    }

    /**
     * Only non-expired Skilllane items get text; for example 0 days and 5 hours gives 5 followed
     * by the localised hours unit. Seconds are never shown, and an item with all parts at zero
     * returns an empty string.
     */
    public String getDisplayStringToExpired(Context context) {

        if (!expired && isSkilllane()) {
            if (daysToExpired > 0) {
                return buildExpiredDisplay(daysToExpired, context.getString(AppResources.LibStringIds.daysUnit));
            } else if (hoursToExpired > 0) {
                return buildExpiredDisplay(hoursToExpired, context.getString(AppResources.LibStringIds.hoursUnit));
            } else if (minutesToExpired > 0) {
                return buildExpiredDisplay(minutesToExpired, context.getString(AppResources.LibStringIds.minutesUnit));
            }
        }

        return "";
    }

    /**
     * Joins the number and unit with a space, and for a value of 1 may drop the last character of
     * the result.
     */
    private String buildExpiredDisplay(int value, String key) {
        String display = value + " " + key;
        if (value == 1 && "".equalsIgnoreCase(key.substring(key.length() - 1))) {
            display = StringUtils.chop(display);
        }
        return display;
    }

    public void setActiveFormat(BookFormat newFormat) {
        activeFormat = newFormat.getCode();
    }

    @Override
    public BookFormat getActiveFormat() {
        return BookFormat.fromCode(activeFormat);
    }

    public boolean getTkIsReadNow() {
        return isReadNow;
    }

    public String getTkItemCode() {
        return itemCode;
    }

    public String getTkDueDate() {
        return dueDate;
    }

    public String getTkLoanDate() {
        return loanDate;
    }

    public void setTkItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getTkHeaderLibrarySection() {
        return mHeaderLibrarySection;
    }

    /**
     * Also overwrites itemType with "header", so none of the content type checks match this entry
     * afterwards; magazineIssueType is left as it was.
     */
    public void setTkHeaderLibrarySection(String headerLibrarySection) {
        itemType = "header";
        mHeaderLibrarySection = headerLibrarySection;
    }

    /**
     * Audio only: uses the server id when it was set, otherwise parses issueCode, for example
     * "1234" gives 1234, and a non-numeric code throws NumberFormatException. Non-audio items get
     * -404.
     */
    public int getAudioBookID() {
        if (getItemType().equalsIgnoreCase("Audio")) {
            if (getIdFromServer() == -404) {
                return Integer.parseInt(issueCode);
            } else {
                return getIdFromServer();
            }
        } else {
            return -404;
        }
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    public void setIsViewFromDetailPage(boolean viewFromDetailPage) {
        isViewFromDetailPage = viewFromDetailPage;
    }

    @Override
    public boolean isFromActionPoint() {
        // Each read and each write of this flag is logged.
        Logger.log("", String.valueOf(isFromActionPoint));
        return isFromActionPoint;
    }

    @Override
    public void setIsFromActionPoint(boolean fromActionPoint) {
        Logger.log("", String.valueOf(fromActionPoint));
        isFromActionPoint = fromActionPoint;
    }

    /**
     * Returns null for any item that is not audio.
     */
    public AudioRetrieveLibraryInfo toAudioRetrieveLibraryInfo() {
        if (!isAudioType()) return null;
        return new AudioRetrieveLibraryInfo(this);
    }

    /**
     * Marker date assigned to date fields that have no real value; isReaded compares against it.
     */
    public static final String dummyTimeStamp = "2010-03-01T00:00:00Z";

    /**
     * Orders by issueCode in plain string order, so "A10" sorts before "A9"; a null code on either
     * side throws.
     */
    @Override
    public int compareTo(@NonNull UserLibraryInfo otherLibraryInfo) {
        String otherCode = otherLibraryInfo.getIssueCode();
        return issueCode.compareTo(otherCode);
    }

    /**
     * Passes a one-element array as an out parameter and discards the accumulated total.
     */
    public List<UsageItemUserLibraryInfo> toUsageStorageItem(Context context) {
        long[] initialStorage = new long[1];
        return toUsageStorageItem(context, initialStorage);
    }

    /**
     * Builds one usage row per supported format that has downloaded files, plus one for audio
     * items, and adds each folder's size to totalSize[0] so callers can sum across many items.
     */
    public List<UsageItemUserLibraryInfo> toUsageStorageItem(Context context, long[] totalSize) {
        List<UsageItemUserLibraryInfo> result = new ArrayList<>();
        if (isEpubFormat()) {
            UsageItemUserLibraryInfo info = new UsageItemUserLibraryInfo(this, BookFormat.Epub);
            File epubFolder = ContentFileLocator.getEpubDir(this.getIssueCode(), false);
            File[] epubArt = epubFolder.listFiles();
            // listFiles returns null for a missing folder or one that cannot be read, which counts
            // here as zero entries.
            int countPage = epubArt != null ? epubArt.length : 0;
            // A folder is counted only if it exists, has entries and has a size above zero;
            // otherwise the row gets "-" as its size text but is not added to the result.
            if (epubFolder.exists() && countPage > 0 && BaseLibraryUtils.getInstance().getFolderSize(epubFolder) > 0) {
                long folderSize = BaseLibraryUtils.getInstance().getFolderSize(epubFolder);
                totalSize[0] += folderSize;
                Date lastModified = new Date(epubFolder.lastModified());
                // Integer division rounds down to whole MiB, so 1,572,864 bytes gives 1 and
                // anything under 1 MiB gives 0.
                info.setDatasizeMB(folderSize / (1024 * 1024));
                String formatFileSize = android.text.format.Formatter.formatFileSize(context, folderSize);
                info.setSizeText(formatFileSize);
                info.setModifiedDate(lastModified);
                result.add(info);
            } else {
                info.setSizeText("-");
            }
        }
        if (isIxvavelFormat()) {
            UsageItemUserLibraryInfo info = new UsageItemUserLibraryInfo(this, BookFormat.IXVAVEL);
            File ixvavelFolder = ContentFileLocator.getIxvavelDir(this.getIssueCode(), false);
            File[] ixvavelArt = ixvavelFolder.listFiles();
            int countPage = ixvavelArt != null ? ixvavelArt.length : 0;
            if (ixvavelFolder.exists() && countPage > 0 && BaseLibraryUtils.getInstance().getFolderSize(ixvavelFolder) > 0) {
                long folderSize = BaseLibraryUtils.getInstance().getFolderSize(ixvavelFolder);
                totalSize[0] += folderSize;
                Date lastModified = new Date(ixvavelFolder.lastModified());
                info.setDatasizeMB(folderSize / (1024 * 1024));
                String formatFileSize = android.text.format.Formatter.formatFileSize(context, folderSize);
                info.setSizeText(formatFileSize);
                info.setModifiedDate(lastModified);
                result.add(info);
            } else {
                info.setSizeText("-");
            }
        }
        if (isPDFFormat()) {
            UsageItemUserLibraryInfo info = new UsageItemUserLibraryInfo(this, BookFormat.PDF);
            File pdfFolder = ContentFileLocator.getPdfDir(this.getIssueCode(), false);
            File[] pdfArt = pdfFolder.listFiles();
            int countPage = pdfArt != null ? pdfArt.length : 0;
            if (pdfFolder.exists() && countPage > 0 && BaseLibraryUtils.getInstance().getFolderSize(pdfFolder) > 0) {
                long folderSize = BaseLibraryUtils.getInstance().getFolderSize(pdfFolder);
                totalSize[0] += folderSize;
                Date lastModified = new Date(pdfFolder.lastModified());
                info.setDatasizeMB(folderSize / (1024 * 1024));
                String formatFileSize = android.text.format.Formatter.formatFileSize(context, folderSize);
                info.setSizeText(formatFileSize);
                info.setModifiedDate(lastModified);
                result.add(info);
            } else {
                info.setSizeText("-");
            }
        }
        // Audio is chosen by item type rather than by a support flag, so an audio item can produce
        // both format rows and an audio row.
        if (isAudioType()) {
            UsageItemUserLibraryInfo info = new UsageItemUserLibraryInfo(this, BookFormat.Audio);
            File audioFolder = ContentFileLocator.getAudioDir(this.getIssueCode(), false);
            File[] audioArt = audioFolder.listFiles();
            int countPage = audioArt != null ? audioArt.length : 0;
            if (audioFolder.exists() && countPage > 0 && BaseLibraryUtils.getInstance().getFolderSize(audioFolder) > 0) {
                long folderSize = BaseLibraryUtils.getInstance().getFolderSize(audioFolder);
                totalSize[0] += folderSize;
                Date lastModified = new Date(audioFolder.lastModified());
                info.setDatasizeMB(folderSize / (1024 * 1024));
                String formatFileSize = android.text.format.Formatter.formatFileSize(context, folderSize);
                info.setSizeText(formatFileSize);
                info.setModifiedDate(lastModified);
                result.add(info);
            } else {
                info.setSizeText("-");
            }
        }
        return result;
    }

    /**
     * Same test as isCartoonType, with the constant on the left of the comparison.
     */
    public boolean isCartoon() {
        return TYPE_CARTOON.equalsIgnoreCase(getItemType());
    }
}
