/*
 * Holds one magazine issue as Gson reads it from the JSON keys named on its fields, and presents
 * it to the app through the IssueInfo interface. Several interface getters read a shared field
 * instead of their own: getName and getDisplayTitleReader return issueName, getIssueCode and
 * getCode return code, and getCoverUrl and getCoverImageUrl return coverImageUrl. Some values are
 * worked out on each call rather than stored: getKind from magazineCode, getActiveFormat from the
 * three support flags, and both issue dates from availableDate. The setters let code fill a record
 * by hand without any JSON.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.Date;

import melnevex.lib.ui.listener.ProgressDownloadCoverListener;
import melnevex.lib.utils.DateUtils2;

import org.json.JSONObject;

import app.model2.BookFormat;

import com.google.gson.annotations.SerializedName;

import app.magazine2.IssueInfo;

public class MagazineIssueInfo implements IssueInfo {

    /**
     * The six string fields from title through code start as empty strings, so their getters
     * return "" on a record built with new and never set. The fields from paperPrintLength down
     * have no initial value and start as null, 0 or false.
     */
    @SerializedName("title")
    private String title = "";

    @SerializedName("issueName")
    private String issueName = "";

    @SerializedName("magazineName")
    private String magazineName = "";

    @SerializedName("magazineCode")
    private String magazineCode = "";

    @SerializedName("coverImageUrl")
    private String coverImageUrl = "";

    /**
     * Filled from the JSON key permissionLevel despite the field's own spelling. Inside this class
     * only getPermissionLevel and setPermissionLevel touch it.
     */
    @SerializedName("permissionLevel")
    private int _permisisonLevel;

    @SerializedName("code")
    private String code = "";

    @SerializedName("paperPrintLength")
    private int paperPrintLength;
    @SerializedName("digitalSizeDisplayText")
    private String digitalSizeDisplayText;
    @SerializedName("digitalInteractiveSizeDisplayText")
    private String digitalInteractiveSizeDisplayText;
    /**
     * Read back through getFileSizeByteCount, while the interactive count below is read through
     * getDigitalInterActiveByteSize. As int fields, neither can hold a count above 2147483647.
     */
    @SerializedName("digitalSizeByteCount")
    private int digitalSizeByteCount;
    @SerializedName("digitalInteractiveSizeByteCount")
    private int digitalInteractiveSizeByteCount;
    @SerializedName("digitalPageCount")
    private int digitalPageCount;
    @SerializedName("digitalFormat")
    private String digitalFormat;
    @SerializedName("audioId")
    private int audioId;
    @SerializedName("availableDate")
    private String availableDate;
    @SerializedName("releaseDate")
    private String releaseDate;
    @SerializedName("supportsIxvavel")
    private boolean supportsIxvavel;
    @SerializedName("supportsPdf")
    private boolean supportsPdf;
    @SerializedName("supportsEpub")
    private boolean supportsEpub;
    @SerializedName("isDisney")
    private boolean isDisney;


    public String getCode() {
        return code;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getDigitalSizeDisplayText() {
        return digitalSizeDisplayText;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /**
     * getDisplayTitleReader calls this method, so a change here also changes the reader title.
     */
    @Override
    public String getName() {
        return issueName;
    }

    /**
     * A null or empty magazineCode gives 1, and any other value gives 0; for example "" gives 1
     * and "ABC" gives 0. The null check is needed because setMagazineCode accepts null, and
     * calling isEmpty on null would throw.
     */
    @Override
    public int getKind() {
        if (magazineCode == null || magazineCode.isEmpty()) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    @Override
    public String getMagazineCode() {
        return magazineCode;
    }

    /**
     * Returns the same field as getCode, so the two never differ.
     */
    @Override
    public String getIssueCode() {
        return code;
    }

    @Override
    public String getDisplayTitleReader() {
        return getName();
    }


    public int getFileSizeByteCount() {
        return digitalSizeByteCount;
    }

    public int getPaperPrintLength() {
        return paperPrintLength;
    }

    @Override
    public JSONObject parseToJson() {
        return null;
    }

    @Override
    public String getAuthor() {
        return issueName;
    }

    public String getDigitalInterActiveDisplayText() {
        return digitalInteractiveSizeDisplayText;
    }

    public int getDigitalPageCount() {
        return digitalPageCount;
    }

    /**
     * Turns the int into text by string concatenation, so 42 gives "42", and a record whose
     * audioId was never set gives "0" rather than null or "".
     */
    public String getAudioId() {
        return audioId + "";
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getDigitalInterActiveByteSize() {
        return digitalInteractiveSizeByteCount;
    }

    /**
     * isPDFFormat, isEpubFormat and isIxvavelFormat return the same flags as isSupportsPdf,
     * isSupportsEpub and isSupportsIxvavel, and getActiveFormat builds its answer from these
     * three.
     */
    @Override
    public boolean isPDFFormat() {
        return supportsPdf;
    }

    @Override
    public boolean isEpubFormat() {
        return supportsEpub;
    }

    @Override
    public boolean isIxvavelFormat() {
        return supportsIxvavel;
    }

    public boolean isSupportsEpub() {
        return supportsEpub;
    }

    public boolean isSupportsIxvavel() {
        return supportsIxvavel;
    }

    public boolean isSupportsPdf() {
        return supportsPdf;
    }

    /**
     * Checks the flags in a fixed order: PDF, then Epub, then Ixvavel. When more than one is set,
     * the first match wins; for example, supportsPdf and supportsEpub both true gives PDF. With
     * none set it gives NONE.
     */
    @Override
    public BookFormat getActiveFormat() {
        if (isPDFFormat()) {
            return BookFormat.PDF;
        } else if (isEpubFormat()) {
            return BookFormat.Epub;
        } else if (isIxvavelFormat()) {
            return BookFormat.IXVAVEL;
        } else {
            return BookFormat.NONE;
        }
    }

    @Override
    public boolean isDisney() {
        return isDisney;
    }


    @Override
    public String getCoverUrl() {
        return coverImageUrl;
    }

    @Override
    public void setProgressDownloadCoverListener(ProgressDownloadCoverListener listener) {

    }

    @Override
    public void clearProgressDownloadListener() {

    }

    @Override
    public void removeProgressDownloadCoverListener(ProgressDownloadCoverListener listener) {

    }

    @Override
    public boolean isDownloadedCover() {
        return false;
    }

    @Override
    public void setIsDownloadedCover(boolean isDownloaded) {

    }

    @Override
    public void setCurrentCoverSize(int coverSize) {

    }

    @Override
    public int getCurrentCoverSize() {
        return 0;
    }

    @Override
    public int getCurrentCoverPercent() {
        return 0;
    }

    @Override
    public int getMaxCoverSize() {
        return 0;
    }

    @Override
    public void setMaxCoverSize(int maxCoverSize) {

    }

    @Override
    public boolean isDownloadedContent() {
        return false;
    }

    @Override
    public void setIsDownloadedContent(boolean isDownloaded) {

    }

    @Override
    public void setCurrentContentSize(int contentSize) {

    }

    @Override
    public int getCurrentContentPercent() {
        return 0;
    }

    @Override
    public void setMaxContentSize(int maxContentSize) {

    }

    /**
     * getAvailableDate and getAvalibleDate return the same field, and the two date methods below
     * read it through getAvalibleDate.
     */
    public String getAvailableDate() {
        return availableDate;
    }

    public String getAvalibleDate() {
        return availableDate;
    }

    /**
     * Parses availableDate again on every call through DateUtils2.parseIsoDate.
     * getIssuePublishDate parses the same string, so both dates are always equal for one record.
     * What a null or badly formed string gives depends on DateUtils2.
     */
    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(getAvalibleDate());
    }

    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(getAvalibleDate());
    }

    @Override
    public int getPermissionLevel() {
        return _permisisonLevel;
    }

    @Override
    public int getMagazineIssueType() {
        return 0;
    }

    @Override
    public boolean isBeBuffet() {
        return false;
    }

    @Override
    public boolean isInvert() {
        return false;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    public String getDigitalFormat() {
        return digitalFormat;
    }

    /**
     * No setter checks its input. For example, setMagazineCode(null) or setMagazineCode("") makes
     * getKind return 1.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void setDigitalSizeDisplayText(String digitalSizeDisplayText) {
        this.digitalSizeDisplayText = digitalSizeDisplayText;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    /**
     * Writes _permisisonLevel, the field that getPermissionLevel reads.
     */
    public void setPermissionLevel(int permissionLevel) {
        this._permisisonLevel = permissionLevel;
    }

    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setSupportsIxvavel(boolean supportsIxvavel) {
        this.supportsIxvavel = supportsIxvavel;
    }

    public void setSupportsPdf(boolean supportsPdf) {
        this.supportsPdf = supportsPdf;
    }

    public void setSupportsEpub(boolean supportsEpub) {
        this.supportsEpub = supportsEpub;
    }

    public void setIsDisney(boolean isDisney) {
        this.isDisney = isDisney;
    }
}
