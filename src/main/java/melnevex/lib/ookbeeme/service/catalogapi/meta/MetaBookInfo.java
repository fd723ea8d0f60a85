/*
 * Book catalog entry that Gson fills from the JSON keys in its annotations, with a getter for
 * every field and setters for some. Both conversions build a new MagazineInfo from the same data.
 * The author stands in for the subtitle and both issue names, a missing link is built from the
 * book code, and the format flags, rank and pdfSample carry over. The two conversions differ only
 * in that toMagazineInfo also copies isDisney.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PdfSample;

import config.AppConfig;

/**
 * Book catalog entry as read from JSON; it can be turned into either a MagazineInfo or a
 * MagazineInfo.
 */
public class MetaBookInfo {
    @SerializedName("author")
    private String author;
    /**
     * Both dates stay as the raw JSON strings; nothing here parses them, and neither conversion
     * copies them into MagazineInfo.
     */
    @SerializedName("availableDate")
    private String  availableDate;
    @SerializedName("code")
    private String code;
    @SerializedName("country")
    private String country;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("coverImageUrl")
    private String coverImageUrl;
    /**
     * Neither conversion copies isFree, country, countryCode, overview or publisherName.
     */
    @SerializedName("isFree")
    private boolean isFree;
    @SerializedName("isMatureContent")
    private boolean isMatureContent;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("overview")
    private String overview;
    @SerializedName("permissionLevel")
    private int permissionLevel;
    @SerializedName("publisherName")
    private String publisherName;
    @SerializedName("releaseDate")
    private String releaseDate;
    @SerializedName("rank")
    private int rank;
    @SerializedName("title")
    private String title;
    @SerializedName("rating")
    private int rating;
    @SerializedName("supportsEpub")
    private boolean supportsEpub;
    @SerializedName("supportsPdf")
    private boolean supportsPdf;
    /**
     * The JSON key is "supportsIxvavel" even though the field name differs.
     */
    @SerializedName("supportsIxvavel")
    private boolean supportsGilan;
    /**
     * Read from the isDisney key; only toMagazineInfo passes it on, and this class has no setter
     * for it.
     */
    @SerializedName("isDisney")
    private boolean isDisney;
    @SerializedName("pdfSample")
    private PdfSample pdfSample;

    /**
     * With linkUrl empty and code "B7", the link becomes the getSecret value followed by
     * "://b/B7". A null code puts the text "null" after "://b/" through string concatenation.
     */
    public MagazineInfo toMagazineInfo(){
        MagazineInfo retVal = new MagazineInfo();
        retVal.setTitle(getTitle());
        retVal.set_permissionLevel(getPermissionLevel());

        retVal.setCode(getCode());

        retVal.setImageUrl(getCoverImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());
        // The author, not the title, fills the subtitle here and both issue-name fields further
        // down.
        retVal.setSubTitle(getAuthor());

        // When linkUrl is null or empty, the link is built from the config scheme plus "://b/"
        // and the book code. A non-empty linkUrl is copied over as is.
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://b/" + getCode());
        else
            retVal.setLinkUrl(getLinkUrl());

        retVal.setLatestBackIssueName(getAuthor());
        retVal.setLatestIssueName(getAuthor());

        retVal.setRank(getRank());
        // The three format flags are copied one to one. The third comes from isSupportGeelane,
        // which returns the field read from the supportsIxvavel key.
        retVal.setisSupportsPdf(isSupportsPdf());
        retVal.setisSupportsEpub(isSupportsEpub());
        retVal.setisSupportsIxvavel(isSupportGeelane());
        // pdfSample is passed straight from the field and is null when the JSON has no pdfSample
        // object.
        retVal.setPdfSample(pdfSample);
        retVal.setIsDisney(isDisney());
        return retVal;
    }

    /**
     * Follows the same steps as toMagazineInfo, including the "://b/" fallback link, but makes no
     * setIsDisney call. The flag is left as MagazineInfo holds it after construction.
     */
    public MagazineInfo toDisneyBooksInfo(){
        MagazineInfo retVal = new MagazineInfo();
        retVal.setTitle(getTitle());
        retVal.set_permissionLevel(getPermissionLevel());

        retVal.setCode(getCode());

        retVal.setImageUrl(getCoverImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());
        retVal.setSubTitle(getAuthor());
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://b/" + getCode());
        else
            retVal.setLinkUrl(getLinkUrl());

        retVal.setLatestBackIssueName(getAuthor());
        retVal.setLatestIssueName(getAuthor());

        retVal.setRank(getRank());
        retVal.setisSupportsPdf(isSupportsPdf());
        retVal.setisSupportsEpub(isSupportsEpub());
        retVal.setisSupportsIxvavel(isSupportGeelane());
        retVal.setPdfSample(pdfSample);

        return retVal;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getOverview() {
        return overview;
    }

    public PdfSample getPdfSample() {
        return pdfSample;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public int getRank() {
        return rank;
    }

    public int getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public boolean isSupportGeelane() {
        return supportsGilan;
    }

    public boolean isSupportsEpub() {
        return supportsEpub;
    }

    public boolean isSupportsPdf() {
        return supportsPdf;
    }

    public boolean isDisney() {return isDisney;}

    /**
     * Only some fields have setters; availableDate, countryCode, overview, the three format flags,
     * isDisney and pdfSample have none.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setIsMatureContent(boolean isMatureContent) {
        this.isMatureContent = isMatureContent;
    }

    /**
     * Setting null or an empty string here makes both conversions fall back to the built "://b/"
     * link.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    /**
     * setRank and setRating change what both conversions copy, since the conversions read through
     * the getters.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
