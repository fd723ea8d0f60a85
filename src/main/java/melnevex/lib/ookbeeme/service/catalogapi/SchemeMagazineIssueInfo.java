/*
 * A plain data holder that Gson fills from the same JSON keys MagazineIssueInfo uses. It covers an
 * issue's titles, codes, dates, cover URL, permission level and digital size details, with one
 * getter and one setter for each field. Unlike MagazineIssueInfo, it implements no interface and
 * has no format flags, audio id or Disney flag. Its string fields get no initial value, so a key
 * absent from the JSON leaves the string null and a number at 0.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class SchemeMagazineIssueInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("code")
    private String code;

    @SerializedName("issueName")
    private String issueName;

    @SerializedName("magazineName")
    private String magazineName;

    @SerializedName("magazineCode")
    private String magazineCode;

    @SerializedName("releaseDate")
    private String releaseDate;

    @SerializedName("availableDate")
    private String availableDate;

    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    /**
     * The field name matches its JSON key here, unlike the matching field in MagazineIssueInfo.
     */
    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("paperPrintLength")
    private int paperPrintLength;

    @SerializedName("digitalSizeDisplayText")
    private String digitalSizeDisplayText;

    @SerializedName("digitalInteractiveSizeDisplayText")
    private String digitalInteractiveSizeDisplayText;

    /**
     * Both byte counts are int, so the JSON cannot carry a number above 2147483647 into them.
     */
    @SerializedName("digitalSizeByteCount")
    private int digitalSizeByteCount;
    @SerializedName("digitalInteractiveSizeByteCount")
    private int digitalInteractiveSizeByteCount;

    @SerializedName("digitalPageCount")
    private int digitalPageCount;

    /**
     * Kept as the raw string from the JSON. Nothing here maps it to a BookFormat or checks it
     * against the support flags MagazineIssueInfo keeps.
     */
    @SerializedName("digitalFormat")
    private String digitalFormat;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    /**
     * Both dates come back as the raw JSON strings, with no parsing. A caller that needs a Date
     * must parse them itself, as MagazineIssueInfo does for availableDate.
     */
    public String getReleaseDate() {
        return releaseDate;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /**
     * Returns 0 when the JSON had no permissionLevel key or the record was built by hand without
     * setting it.
     */
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getPaperPrintLength() {
        return paperPrintLength;
    }

    public String getDigitalSizeDisplayText() {
        return digitalSizeDisplayText;
    }

    public String getDigitalInteractiveSizeDisplayText() {
        return digitalInteractiveSizeDisplayText;
    }

    public int getDigitalSizeByteCount() {
        return digitalSizeByteCount;
    }

    public int getDigitalInteractiveSizeByteCount() {
        return digitalInteractiveSizeByteCount;
    }

    public int getDigitalPageCount() {
        return digitalPageCount;
    }

    public String getDigitalFormat() {
        return digitalFormat;
    }

    /**
     * The setters store what they are given without checks, so null and empty strings are kept as
     * they are.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setPaperPrintLength(int paperPrintLength) {
        this.paperPrintLength = paperPrintLength;
    }

    public void setDigitalSizeDisplayText(String digitalSizeDisplayText) {
        this.digitalSizeDisplayText = digitalSizeDisplayText;
    }

    public void setDigitalInteractiveSizeDisplayText(String digitalInteractiveSizeDisplayText) {
        this.digitalInteractiveSizeDisplayText = digitalInteractiveSizeDisplayText;
    }

    public void setDigitalSizeByteCount(int digitalSizeByteCount) {
        this.digitalSizeByteCount = digitalSizeByteCount;
    }

    public void setDigitalInteractiveSizeByteCount(int digitalInteractiveSizeByteCount) {
        this.digitalInteractiveSizeByteCount = digitalInteractiveSizeByteCount;
    }

    public void setDigitalPageCount(int digitalPageCount) {
        this.digitalPageCount = digitalPageCount;
    }

    public void setDigitalFormat(String digitalFormat) {
        this.digitalFormat = digitalFormat;
    }
}
