/*
 * Holds one library item (magazine, book, newspaper, audio or Disney book), filled by Gson from
 * the library API's JSON, by ORMLite from the local table, or by the JSONObject constructor, with
 * parseToJSONObject writing that constructor's keys back out. Date texts are turned into Date
 * fields on demand: getIssueDate caches its first result, while getAddDate and getLastOpen parse
 * again whenever text is present. Format support lives twice, in the persisted support flags and
 * in contentFormats, which is not a column; setupFormat copies contentFormats into the flags, so
 * unless the flags are set directly it must run after a JSON parse and before the item is stored.
 * toUsageStorageItem, toMagazineInfo and toUserLibraryInfo turn the item into the models used for
 * storage usage, the audio catalog and the user library.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;
import android.text.format.Formatter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model2.BookFormat;
import storage.ContentFileLocator;
import com.google.gson.annotations.SerializedName;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.MeUsageItem;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

import org.json.JSONObject;

import app.magazine2.IssueData;
import app.magazine2.IssueInfo;

/**
 * Persisted through ORMLite under the table name "LibraryIssueInfo". The SerializedName annotations give the
 * JSON key each field is read from. The same object also serves the reader through IssueInfo and
 * IssueData.
 */
@DatabaseTable(tableName = "LibraryIssueInfo")
public class LibraryIssueInfo extends MagazineIssueInfoReaderCore implements Serializable, IssueInfo, IssueData {
    private static final long serialVersionUID = -8856180788456454175L;
    /**
     * Raw ISO text of when the item was added; getAddDate and getIssueAddedToLibraryDate parse it
     * again on each call.
     */
    @SerializedName("addedDate")
    @DatabaseField
    private String _txtAddDate;
    @SerializedName("issueDate")
    @DatabaseField
    private String _txtIssueDate;
    /**
     * Unlike the two ISO date texts, this one must follow the "dd/MM/yyyy hh:mm:ss" pattern that
     * getLastOpen parses.
     */
    @SerializedName("lastOpen")
    @DatabaseField
    private String _txtLastOpen;

    /**
     * Keys shared by parseToJSONObject and the JSONObject constructor, so an item written by one
     * can be read back by the other.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SMALLTITLE = "smallTitle";
    public static final String KEY_KIND = "kind";
    private static final String KEY_MAGAZINECODE = "magazineCode";
    private static final String KEY_MAGAZINENAME = "magazineName";
    public static final String KEY_PERMISSIONLEVEL = "permissionLevel";
    private static final String KEY_COVERIMAGEURI = "coverImageUri";
    private static final String KEY_MATURE_CONTENT = "isMatureContent";
    private static final String KEY_IS_RTL = "isRtl";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_CONTENTFORMAT = "contentFormats";
    private static final String KEY_IS_DISNEY = "isDisney";
    /**
     * Numeric id of an audio item; when kind equals the audio content value, getIssueCode returns
     * this as text in place of code.
     */
    @SerializedName("audioId")
    @DatabaseField
    private int audioId;
    /**
     * Parsed forms of the three date texts; they are columns too, but the getters rebuild them
     * from the text fields whenever that text is non-null.
     */
    @DatabaseField
    private Date _dateAddDate;
    @DatabaseField
    private Date _dateIssueDate;
    @DatabaseField
    private Date _dateLastOpen;
    /**
     * Primary key of the table, so two items with the same code map to one row.
     */
    @SerializedName("code")
    @DatabaseField(id = true)
    private String code;
    @SerializedName("title")
    @DatabaseField
    private String title;
    @SerializedName("smallTitle")
    @DatabaseField
    private String smallTitle;
    /**
     * Content kind as read by getContentType: 0 magazine, 1 book, 2 newspaper, 3 audio, any other
     * value magazine.
     */
    @SerializedName("kind")
    @DatabaseField
    private int kind;
    @SerializedName("magazineCode")
    @DatabaseField
    private String magazineCode;
    @SerializedName("magazineName")
    @DatabaseField
    private String magazineName;
    @SerializedName("permissionLevel")
    @DatabaseField
    private int permissionLevel;
    @SerializedName("coverImageUrl")
    @DatabaseField
    private String coverImageUrl;
    @SerializedName("isMatureContent")
    @DatabaseField
    private boolean isMatureContent;
    @SerializedName("isRtl")
    @DatabaseField
    private boolean isRtl;
    @SerializedName("author")
    @DatabaseField
    private String author;
    /**
     * Keeps the fixed dummyTimeStamp until setDownloadQueueTimeStamp replaces it.
     */
    @DatabaseField
    private String downloadQueueTimeStamp = dummyTimeStamp;
    /**
     * Not a column, so after a database load this is the freshly built object and the support
     * flags below carry the stored answer.
     */
    @SerializedName("contentFormats")
    private ContentFormats contentFormats = new ContentFormats();
    @SerializedName("supportsPdf")
    @DatabaseField
    private boolean supportPdf = false;
    @SerializedName("supportsEpub")
    @DatabaseField
    private boolean supportEpub = false;
    @SerializedName("supportsIxvavel")
    @DatabaseField
    private boolean supportIxvavel = false;
    @SerializedName("isDisney")
    @DatabaseField
    private boolean isDisney = false;
    /**
     * Not columns, so an item loaded from the database has these three as false until they are set
     * again.
     */
    private boolean isViewFromDetailPage;
    private boolean mIsSample;
    private boolean isFromActionPoint;

    /**
     * New items are shown in the library unless setIsShowInLibrary turns this off.
     */
    @DatabaseField
    private boolean isShowInLibrary = true;
    /**
     * Stored as BookFormat's int code; getActiveFormat maps it back through BookFormat.fromCode,
     * and an item never set holds NONE's code.
     */
    @DatabaseField
    private int activeFormat = BookFormat.NONE.getCode();
    /**
     * Uses "hh", the 12-hour clock, so getLastOpen reads "01/02/2020 01:00:00" and a matching
     * 13:00 value as different times only if the text itself differs. SimpleDateFormat is not
     * thread-safe, so this instance must not be shared across threads. Transient: a formatter is
     * no part of the item's JSON or serialized form (Gson cannot reflect into java.text on a JVM).
     */
    private final transient SimpleDateFormat _format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    @DatabaseField
    private int downloadQueueProgress = 0;
    public static final String dummyTimeStamp = "2010-03-01T00:00:00Z";
    /**
     * Stored as an int; getDownloadQueueStatus maps the Queue and Pause values back and any other
     * value to None.
     */
    @DatabaseField
    private int downloadQueueStatus = DownloadQueueStatus.None.getValue();
    /**
     * Built once by getMagazineIssueInfo; being transient, it is left out of Java serialization
     * and built again after deserialization.
     */
    private transient MagazineIssueInfo _magazineIssueInfo;
    @DatabaseField
    private String narrator = "";

    /**
     * ORMLite needs a no-argument constructor, and Gson uses it when present, so the field
     * initializers such as contentFormats and isShowInLibrary take effect.
     */
    public LibraryIssueInfo() {
    }

    /**
     * Parses again on each call, unlike getIssueDate; with no text it returns the current time, so
     * two calls can return different dates.
     */
    public Date getAddDate() {
        if (_txtAddDate != null)
            _dateAddDate = DateUtils2.parseIsoDate(_txtAddDate);
        else
            _dateAddDate = new Date();
        return _dateAddDate;
    }

    /**
     * The Disney flag is checked first, so kind 1 with isDisney true gives DISNEYBOOK, not BOOK.
     */
    @Override
    public ContentType getContentType() {
        if (isDisney())
            return ContentType.DISNEYBOOK;
        if (kind == 0)
            return ContentType.MAGAZINE;
        else if (kind == 1)
            return ContentType.BOOK;
        else if (kind == 2)
            return ContentType.NEWSPAPER;
        else if (kind == 3)
            return ContentType.AUDIO;
        else return ContentType.MAGAZINE;
    }

    /**
     * Books (kind 1) show only the title; other kinds join the two, e.g. "Title" and "No. 5" give
     * "Title | No. 5", and a null smallTitle prints as "null".
     */
    @Override
    public String getDisplayTitleReader() {
        if (getKind() == 1)
            return title;
        return title + " | " + smallTitle;
    }

    public DownloadQueueStatus getDownloadQueueStatus() {
        if (this.downloadQueueStatus == DownloadQueueStatus.Queue.getValue())
            return DownloadQueueStatus.Queue;
        else if (this.downloadQueueStatus == DownloadQueueStatus.Pause.getValue())
            return DownloadQueueStatus.Pause;
        else
            return DownloadQueueStatus.None;
    }

    /**
     * An audio item with audioId 42 returns "42" whatever code holds; otherwise null code becomes
     * "", so the directory lookups in toUsageStorageItem never get null.
     */
    @Override
    public String getIssueCode() {
        if (ContentType.AUDIO.getIntValue() == kind)
            return audioId + "";
        if (code == null)
            return "";
        return code;
    }

    /**
     * Caches the first result, taken from the stored column or from the text, so later changes to
     * _txtIssueDate are ignored; with no text it caches the current time.
     */
    public Date getIssueDate() {
        if (_dateIssueDate == null) {
            if (_txtIssueDate != null)
                _dateIssueDate = DateUtils2.parseIsoDate(_txtIssueDate);
            else
                _dateIssueDate = new Date();
        }
        return _dateIssueDate;
    }

    /**
     * A non-null text replaces any Date set through setLastOpen; on a parse error the stack trace
     * is printed and the previous Date, possibly null, is returned.
     */
    public Date getLastOpen() {
        if (_txtLastOpen != null)
            try {
                // After Java deserialization field initializers do not run, so the transient
                // formatter is null and a new one with the same pattern is made.
                _dateLastOpen = (_format != null ? _format : new SimpleDateFormat("dd/MM/yyyy hh:mm:ss")).parse(_txtLastOpen);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return _dateLastOpen;
    }

    /**
     * For kind 1 the author is returned in place of magazineCode.
     */
    @Override
    public String getMagazineCode() {
        if (getMagazineIssueType() == 1)
            return author;
        return magazineCode;
    }

    /**
     * Built from the current fields on first call and reused after, so later setters such as
     * setMagazineName do not reach the returned object.
     */
    public MagazineIssueInfo getMagazineIssueInfo() {
        if (_magazineIssueInfo == null) {
            _magazineIssueInfo = new MagazineIssueInfo(code);
            _magazineIssueInfo.setMagazineName(magazineName);
            _magazineIssueInfo.setHeadCode(magazineCode);
            _magazineIssueInfo.setIssueName(smallTitle);
            _magazineIssueInfo.setCoverUrl(coverImageUrl);
        }
        return _magazineIssueInfo;
    }

    @Override
    public String getName() {
        // Books are named by title, other kinds by smallTitle, the issue's own name.
        if (getKind() == 1)
            return title;
        return smallTitle;
    }

    /**
     * The persisted flag wins when true. Otherwise the answer comes from contentFormats, which is
     * empty after a database load. The PDF and Ixvavel checks below follow the same rule.
     */
    @Override
    public boolean isEpubFormat() {
        if (supportEpub)
            return supportEpub;
        else
            return contentFormats.isSupportEpub();
    }

    @Override
    public boolean isIxvavelFormat() {
        if (supportIxvavel)
            return supportIxvavel;
        else
            return contentFormats.isSupportIxvavel();
    }

    @Override
    public boolean isPDFFormat() {
        if (supportPdf)
            return supportPdf;
        else
            return contentFormats.isSupportPDF();
    }

    /**
     * Writes only the keys the JSONObject constructor reads, so dates, audioId, narrator, format
     * flags and download state are lost on a round trip; a null value leaves its key out, and any
     * exception is swallowed with the partly filled object returned.
     */
    public JSONObject parseToJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CODE, code);
            json.put(KEY_TITLE, title);
            json.put(KEY_SMALLTITLE, smallTitle);
            json.put(KEY_KIND, kind);
            json.put(KEY_MAGAZINECODE, magazineCode);
            json.put(KEY_MAGAZINENAME, magazineName);
            json.put(KEY_PERMISSIONLEVEL, permissionLevel);
            json.put(KEY_COVERIMAGEURI, coverImageUrl);
            json.put(KEY_MATURE_CONTENT, isMatureContent);
            json.put(KEY_IS_RTL, isRtl);
            json.put(KEY_AUTHOR, author);
            json.put(KEY_IS_DISNEY, isDisney());

        } catch (Exception ex) {
        }
        return json;
    }

    /**
     * Replaces all three flags with contentFormats' answers, so values set through setSupportPdf,
     * setSupportEpub or setSupportIxvavel are overwritten.
     */
    public void setupFormat() {
        supportPdf = contentFormats.isSupportPDF();
        supportEpub = contentFormats.isSupportEpub();
        supportIxvavel = contentFormats.isSupportIxvavel();
    }

    /**
     * Turns the item into an audio entry: audioId 42 makes code "42" and kind the audio value, so
     * getIssueCode and getCode then return the same text.
     */
    public void toFormatAudioBook() {
        try {
            setCode("" + audioId);
            setKind(ContentType.AUDIO.getIntValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads code as the audio id; a null or non-numeric code gives 0, and the author is passed on
     * as the subtitle.
     */
    public MagazineInfo toMagazineInfo() {
        int id = 0;
        try {
            id = Integer.parseInt(getCode());
        } catch (Exception e) {
            id = 0;
        }
        MagazineInfo mMagazineInfo = new MagazineInfo();
        mMagazineInfo.setAudioId(id);
        mMagazineInfo.setTitle(getTitle());
        mMagazineInfo.setSubtitle(getAuthor());
        mMagazineInfo.setImageUrl(getCoverUrl());
        mMagazineInfo.setNarrator(getNarrator());
        return mMagazineInfo;
    }

    /**
     * The one-element array only receives the byte total, which this overload discards.
     */
    public List<MeUsageItem> toUsageStorageItem(Context mContext) {
        long[] sizes = {0};
        return toUsageStorageItem(mContext, sizes);
    }

    /**
     * Checks Epub, Ixvavel, PDF and then audio, adding one entry per format whose directory holds
     * files of positive total size; sizes[0] only grows, so passing one array for several items
     * gives their combined byte total. Entries marked "-" are not added to the list.
     */
    public List<MeUsageItem> toUsageStorageItem(Context mContext, long[] sizes) {

        List<MeUsageItem> usageItems = new ArrayList<>();

        if (supportEpub) {
            MeUsageItem item = new MeUsageItem(this, BookFormat.Epub);
            File f = ContentFileLocator.getEpubDir(getIssueCode(), false);

            // listFiles returns null when the path is not a directory or cannot be read, which is
            // the else branch below.
            File[] file = f.listFiles();
            if (file != null) {
                if (f.exists() && file.length > 0 && BaseLibraryUtils.getInstance().getFolderSize(f) > 0) {
                    long d = BaseLibraryUtils.getInstance().getFolderSize(f);
                    sizes[0] = sizes[0] + d;
                    Date modifiedDate = new Date(f.lastModified());
                    // Whole megabytes, truncated: 1,572,864 bytes gives 1.
                    item.setDatasizeMB(d / 1048576);
                    item.setTxtSize(Formatter.formatFileSize(mContext, d));
                    item.setModifiedDate(modifiedDate);
                    usageItems.add(item);
                } else {
                    // The "-" item is built but dropped, since only sized entries are added.
                    item.setTxtSize("-");
                }
            } else {
                item.setTxtSize("-");
            }
        }

        if (supportIxvavel) {
            MeUsageItem item = new MeUsageItem(this, BookFormat.IXVAVEL);
            File f = ContentFileLocator.getIxvavelDir(getIssueCode(), false);

            File[] file = f.listFiles();
            if (file != null) {
                if (f.exists() && file.length > 0 && BaseLibraryUtils.getInstance().getFolderSize(f) > 0) {
                    long d = BaseLibraryUtils.getInstance().getFolderSize(f);
                    sizes[0] = sizes[0] + d;
                    Date modifiedDate = new Date(f.lastModified());
                    item.setDatasizeMB(d / 1048576);
                    item.setTxtSize(Formatter.formatFileSize(mContext, d));
                    item.setModifiedDate(modifiedDate);
                    usageItems.add(item);
                } else {
                    item.setTxtSize("-");
                }
            } else {
                item.setTxtSize("-");
            }
        }

        if (supportPdf) {
            MeUsageItem item = new MeUsageItem(this, BookFormat.PDF);
            File f = ContentFileLocator.getPdfDir(getIssueCode(), false);
            File[] file = f.listFiles();
            if (file != null) {
                if (f.exists() && file.length > 0 && BaseLibraryUtils.getInstance().getFolderSize(f) > 0) {
                    long d = BaseLibraryUtils.getInstance().getFolderSize(f);
                    sizes[0] = sizes[0] + d;
                    Date modifiedDate = new Date(f.lastModified());
                    item.setDatasizeMB(d / 1048576);
                    item.setTxtSize(Formatter.formatFileSize(mContext, d));
                    item.setModifiedDate(modifiedDate);
                    usageItems.add(item);
                } else {
                    item.setTxtSize("-");
                }
            } else {
                item.setTxtSize("-");
            }
        }

        // Chosen by content type, not a flag, so a Disney item of kind 3 reports DISNEYBOOK and
        // gets no audio entry.
        if (getContentType() == ContentType.AUDIO) {
            MeUsageItem item = new MeUsageItem(this, BookFormat.Audio);
            File f = ContentFileLocator.getAudioDir(getIssueCode(), false);
            File[] file = f.listFiles();
            if (file != null) {
                if (f.exists() && file.length > 0 && BaseLibraryUtils.getInstance().getFolderSize(f) > 0) {
                    long d = BaseLibraryUtils.getInstance().getFolderSize(f);
                    sizes[0] = sizes[0] + d;
                    Date modifiedDate = new Date(f.lastModified());
                    item.setDatasizeMB(d / 1048576);
                    item.setTxtSize(Formatter.formatFileSize(mContext, d));
                    item.setModifiedDate(modifiedDate);
                    usageItems.add(item);
                } else {
                    item.setTxtSize("-");
                }
            } else {
                item.setTxtSize("-");
            }
        }

        return usageItems;
    }

    /**
     * Labels every entry as "Audio" and passes the issue date as raw text without parsing it.
     */
    public UserLibraryInfo toUserLibraryInfo() {

        UserLibraryInfo item = new UserLibraryInfo();

        item.setIssueCode(getCode());
        item.setAuthor(getAuthor());
        item.setNarrator(getNarrator());
        item.setDisplayTitleReader(getTitle());
        item.setCoverUrl(getCoverUrl());
        item.setIssueDate(getIssueDateWithoutParseISO());
        item.setItemType("Audio");
        item.setCurrentContentSize(getCurrentContentPercent());
        item.setPermissionLevel(permissionLevel);
        return item;

    }

    /**
     * Missing keys take the opt defaults: "" for strings, 0 for ints and false for booleans, so an
     * item written with a null code reads back with code "".
     */
    public LibraryIssueInfo(JSONObject json) {
        try {
            code = json.optString(KEY_CODE);
            title = json.optString(KEY_TITLE);
            smallTitle = json.optString(KEY_SMALLTITLE);
            kind = json.optInt(KEY_KIND);
            magazineCode = json.optString(KEY_MAGAZINECODE);
            magazineName = json.optString(KEY_MAGAZINENAME);
            permissionLevel = json.optInt(KEY_PERMISSIONLEVEL);
            coverImageUrl = json.optString(KEY_COVERIMAGEURI);
            isMatureContent = json.optBoolean(KEY_MATURE_CONTENT);
            isRtl = json.optBoolean(KEY_IS_RTL);
            author = json.optString(KEY_AUTHOR);
            this.isDisney = json.optBoolean(KEY_IS_DISNEY);
        } catch (Exception e) {
        }
    }

    @Override
    public BookFormat getActiveFormat() {
        return BookFormat.fromCode(activeFormat);
    }

    public String getAddDateText() {
        return _txtAddDate;
    }

    public int getAudioId() {
        return audioId;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public String getCode() {
        return code;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverImageUrl;
    }

    public int getDownloadQueueProgress() {
        return downloadQueueProgress;
    }

    public String getDownloadQueueTimeStamp() {
        return downloadQueueTimeStamp;
    }

    /**
     * Parses each call without getAddDate's current-time fallback, so a null text goes straight to
     * DateUtils2.
     */
    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(_txtAddDate);
    }

    public String getIssueDateText() {
        return _txtIssueDate;
    }

    /**
     * Returns the same raw text as getIssueDateText.
     */
    public String getIssueDateWithoutParseISO() {
        return _txtIssueDate;
    }

    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(_txtIssueDate);
    }

    @Override
    public int getKind() {
        return kind;
    }

    /**
     * Returns kind, the same value as getKind.
     */
    @Override
    public int getMagazineIssueType() {
        return kind;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    public String getNarrator() {
        return narrator;
    }

    public int getPermisionLevel() {
        return permissionLevel;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getTextLastOpen() {
        return _txtLastOpen;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isBeBuffet() {
        return false;
    }

    @Override
    public boolean isDisney() {
        return isDisney;
    }

    @Override
    public boolean isFromActionPoint() {
        return isFromActionPoint;
    }

    /**
     * Reads the per-item RTL setting stored in shared preferences under the issue code, not the
     * isRtl field loaded from JSON.
     */
    @Override
    public boolean isInvert() {
        return SharedPreferenceUtils.getRtlSetting(null, getIssueCode());
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    /**
     * Same lookup as isInvert; the isRtl field is not consulted.
     */
    public boolean isRtl() {
        return SharedPreferenceUtils.getRtlSetting(null, getIssueCode());
    }

    @Override
    public boolean isSample() {
        return mIsSample;
    }

    public boolean isShowInLibrary() {
        return isShowInLibrary;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    @Override
    public JSONObject parseToJson() {
        return parseToJSONObject();
    }

    /**
     * A null value throws, since its code is read directly.
     */
    public void setActiveFormat(BookFormat value) {
        activeFormat = value.getCode();
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Null is stored as "", so getCoverUrl never returns null after this call.
     */
    public void setCoverImageURL(String value) {
        if (value == null)
            value = "";
        coverImageUrl = value;
    }

    public void setDownloadQueueProgress(int downloadQueueProgress) {
        this.downloadQueueProgress = downloadQueueProgress;
    }

    public void setDownloadQueueStatus(DownloadQueueStatus status) {
        this.downloadQueueStatus = status.getValue();
    }

    public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
        this.downloadQueueTimeStamp = downloadQueueTimeStamp;
    }

    public void setIsDisney(boolean value) {
        this.isDisney = value;
    }

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {
        this.isFromActionPoint = isFromActionPoint;
    }

    public void setIsSample(boolean isSample) {
        this.mIsSample = isSample;
    }

    public void setIsShowInLibrary(boolean value) {
        isShowInLibrary = value;
    }

    public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
        this.isViewFromDetailPage = isViewFromDetailPage;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Only the Date is set; getLastOpen replaces it from _txtLastOpen whenever that text is
     * non-null.
     */
    public void setLastOpen(Date value) {
        this._dateLastOpen = value;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public void setSupportEpub(boolean supportEpub) {
        this.supportEpub = supportEpub;
    }

    public void setSupportIxvavel(boolean supportIxvavel) {
        this.supportIxvavel = supportIxvavel;
    }

    public void setSupportPdf(boolean supportPdf) {
        this.supportPdf = supportPdf;
    }

    /**
     * Must follow the "dd/MM/yyyy hh:mm:ss" pattern, or getLastOpen keeps its previous Date.
     */
    public void setTextLastOpen(String value) {
        _txtLastOpen = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String smallTitle() {
        return smallTitle;
    }
}
