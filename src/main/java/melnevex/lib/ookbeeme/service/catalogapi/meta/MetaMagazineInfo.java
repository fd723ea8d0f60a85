/*
 * Magazine catalog entry that Gson fills from the JSON keys in its annotations. toMagazineInfo
 * converts it into a new MagazineInfo that describes the title through its latest issue: the
 * latest issue name becomes the subtitle, the latest issue code goes into the fallback link, and
 * the latest-issue format flags carry over. The back-issue flags, categories, country fields and
 * back-issue code are kept only for their getters. A few setters let callers change the link,
 * latest issue code, mature flag and isDisney before conversion.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

import config.AppConfig;

public class MetaMagazineInfo {
    @SerializedName("title")
    private String _title;
    @SerializedName("code")
    private String _code;
    @SerializedName("coverImageUrl")
    private String _coverImageUrl;
    @SerializedName("latestIssueName")
    private String _latestIssueName;
    @SerializedName("latestIssueDate")
    private String _latestIssueDate;
    @SerializedName("latestBackIssueName")
    private String _latestBackIssueName;
    /**
     * Held as a float, unlike the int ratings of the audio and book entries, and passed unchanged
     * to setRating.
     */
    @SerializedName("rating")
    private float _rating;
    @SerializedName("permissionLevel")
    private int _permissionLevel;
    @SerializedName("isMatureContent")
    private boolean isMatureContent;
    @SerializedName("country")
    private String _country;
    /**
     * This field has a setter, and toMagazineInfo puts it in the fallback link, so setting it
     * before conversion changes that link.
     */
    @SerializedName("latestIssueCode")
    private String latestIssueCode;
    @SerializedName("latestBackIssueCode")
    private String _latestBackIssueCode;
    @SerializedName("latestBackIssueCoverImageUrl")
    private String _latestBackIssueImageUrl;
    @SerializedName("rank")
    private int _rank;
    @SerializedName("linkUrl")
    private String linkUrl;
    /**
     * Stays null when the JSON has no categoryIds array, because the field has no initializer.
     */
    @SerializedName("categoryIds")
    private List<String> categoryIdsList;
    @SerializedName("latestIssueSupportsPdf")
    private boolean latestIssueSupportsPdf;
    @SerializedName("latestIssueSupportsEpub")
    private boolean latestIssueSupportsEpub;
    @SerializedName("latestIssueSupportsIxvavel")
    private boolean latestIssueSupportsIxvavel;
    /**
     * The three back-issue format flags are exposed only through their getters; toMagazineInfo
     * copies the latest-issue flags instead.
     */
    @SerializedName("latestBackIssueSupportsPdf")
    private boolean latestBackIssueSupportsPdf;
    @SerializedName("latestBackIssueSupportsEpub")
    private boolean latestBackIssueSupportsEpub;
    @SerializedName("latestBackIssueSupportsIxvavel")
    private boolean latestBackIssueSupportsIxvavel;
    @SerializedName("countryOfOriginCode")
    private String countryOfOriginCode;

    /**
     * Has no SerializedName, so Gson maps it by the field name isDisney; toMagazineInfo does not
     * copy it into the result.
     */
    private boolean isDisney;

    /**
     * Each call returns a new MagazineInfo. With linkUrl empty and latestIssueCode "A12", the link
     * becomes the getSecret value followed by "://mi/A12"; a null latestIssueCode puts the text
     * "null" there.
     */
    public MagazineInfo toMagazineInfo(){
        MagazineInfo retVal = new MagazineInfo();
        retVal.setTitle(getTitle());
        retVal.setSubTitle(getLatestIssueName());
        retVal.set_permissionLevel(getPermissionLevel());
        retVal.setCode(getCode());
        retVal.setImageUrl(getCoverImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());

        // When linkUrl is null or empty, the link is built from the
        // config scheme plus "://mi/" and the latest issue code, not the magazine code. A
        // non-empty linkUrl is copied over as is.
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://mi/" + getLatestIssueCode());
        else
            retVal.setLinkUrl(getLinkUrl());

        // The back-issue name and image carry over, but the back-issue code does not.
        retVal.setLatestBackIssueName(getLatestBackIssueName());
        retVal.setLatestIssueName(getLatestIssueName());
        retVal.setLatestBackIssueImageUrl(getLatestBackIssueImageUrl());

        retVal.setRank(getRank());
        retVal.setLatestIssueDate(getLatestIssueDate());
        // These getters read the latest-issue flags, so the result reports the latest issue's
        // formats.
        retVal.setisSupportsEpub(isEpubFormat());
        retVal.setisSupportsPdf(isPDFFormat());
        retVal.setisSupportsIxvavel(isIxvavelFormat());

        return retVal;
    }


    public List<String> getCategoryIdsList() {
        return categoryIdsList;
    }

    public String getCode() {
        return _code;
    }

    public String getCountry() {
        return _country;
    }

    public String getCountryOfOriginCode() {
        return countryOfOriginCode;
    }

    public String getCoverImageUrl() {
        return _coverImageUrl;
    }

    public String getLatestBackIssueCode() {
        return _latestBackIssueCode;
    }

    public String getLatestBackIssueImageUrl() {
        return _latestBackIssueImageUrl;
    }

    public String getLatestBackIssueName() {
        return _latestBackIssueName;
    }

    public String getLatestIssueCode() {
        return latestIssueCode;
    }

    public String getLatestIssueDate() {
        return _latestIssueDate;
    }

    public String getLatestIssueName() {
        return _latestIssueName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPermissionLevel() {
        return _permissionLevel;
    }

    public int getRank() {
        return _rank;
    }

    public float getRating() {
        return _rating;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * The getter name omits "latestIssue" though it returns the latest-issue flag; isIxvavelFormat
     * and isPDFFormat follow the same pattern.
     */
    public boolean isEpubFormat() {
        return latestIssueSupportsEpub;
    }

    public boolean isIxvavelFormat() {
        return latestIssueSupportsIxvavel;
    }

    public boolean isLatestBackIssueSupportsEpub() {
        return latestBackIssueSupportsEpub;
    }

    public boolean isLatestBackIssueSupportsIxvavel() {
        return latestBackIssueSupportsIxvavel;
    }

    public boolean isLatestBackIssueSupportsPdf() {
        return latestBackIssueSupportsPdf;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public boolean isPDFFormat() {
        return latestIssueSupportsPdf;
    }

    public boolean isDisney() {return isDisney;}

    public void setIsDisney(boolean disney) {isDisney = disney;}

    public void setMatureContent(boolean matureContent) {isMatureContent = matureContent;}

    public void setLatestIssueCode(String latestIssueCode) {
        this.latestIssueCode = latestIssueCode;
    }

    /**
     * Setting null or an empty string here sends toMagazineInfo to the built "://mi/" link.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
