package melnevex.lib.ookbeeme.service.catalogapi.meta;

import k5.c_2;

import melnevex.lib.ookbeeme.service.catalogapi.DisneyBooksInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PdfSample;

import config.AppConfig;

/**
 * Book catalog entry as read from JSON; it can be turned into either a MagazineInfo or a
 * DisneyBooksInfo.
 */
public class MetaBookInfo {
    @c_2("author")
    private String author;
    @c_2("availableDate")
    private String  availableDate;
    @c_2("code")
    private String code;
    @c_2("country")
    private String country;
    @c_2("countryCode")
    private String countryCode;
    @c_2("coverImageUrl")
    private String coverImageUrl;
    @c_2("isFree")
    private boolean isFree;
    @c_2("isMatureContent")
    private boolean isMatureContent;
    @c_2("linkUrl")
    private String linkUrl;
    @c_2("overview")
    private String overview;
    @c_2("permissionLevel")
    private int permissionLevel;
    @c_2("publisherName")
    private String publisherName;
    @c_2("releaseDate")
    private String releaseDate;
    @c_2("rank")
    private int rank;
    @c_2("title")
    private String title;
    @c_2("rating")
    private int rating;
    @c_2("supportsEpub")
    private boolean supportsEpub;
    @c_2("supportsPdf")
    private boolean supportsPdf;
    /**
     * The JSON key is "supportsIxvavel" even though the field name differs.
     */
    @c_2("supportsIxvavel")
    private boolean supportsGilan;
    @c_2("isDisney")
    private boolean isDisney;
    @c_2("pdfSample")
    private PdfSample pdfSample;

    /**
     * Builds a MagazineInfo with the author standing in for the subtitle and for both issue names.
     */
    public MagazineInfo toMagazineInfo(){
        MagazineInfo retVal = new MagazineInfo();
        retVal.setTitle(getTitle());
        retVal.set_permissionLevel(getPermissionLevel());

        retVal.setCode(getCode());

        retVal.setImageUrl(getCoverImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());
        retVal.setSubTitle(getAuthor());

        // The link is written only when linkUrl is null or empty, and then it is built from the
        // config scheme plus "://b/" and the book code. A non-empty linkUrl is not copied over.
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://b/" + getCode());

        retVal.setLatestBackIssueName(getAuthor());
        retVal.setLatestIssueName(getAuthor());

        retVal.setRank(getRank());
        retVal.setisSupportsPdf(isSupportsPdf());
        retVal.setisSupportsEpub(isSupportsEpub());
        retVal.setisSupportsIxvavel(isSupportGeelane());
        // The PdfSample reference is passed on as is, so both objects share it.
        retVal.setPdfSample(pdfSample);
        retVal.setIsDisney(isDisney());
        return retVal;
    }

    /**
     * Same mapping as toMagazineInfo, except that the Disney flag is not set.
     */
    public DisneyBooksInfo toDisneyBooksInfo(){
        DisneyBooksInfo retVal = new DisneyBooksInfo();
        retVal.setTitle(getTitle());
        retVal.set_permissionLevel(getPermissionLevel());

        retVal.setCode(getCode());

        retVal.setImageUrl(getCoverImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());
        retVal.setSubTitle(getAuthor());
        // Uses the same "://b/" link rule as toMagazineInfo.
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://b/" + getCode());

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

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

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
