/*
 * Audio catalog entry that Gson fills from the JSON keys in its annotations, with getters and no
 * setters. Its one conversion, toMagazineInfo, builds a new MagazineInfo. It reuses audio fields
 * for the magazine-shaped ones and builds a link when the JSON gave none.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

import config.AppConfig;

public class MetaAudioInfo {
    @SerializedName("audioId")
    private int audioId;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("title")
    private String title;
    @SerializedName("permissionLevel")
    private int permissionLevel;
    @SerializedName("code")
    private String code;
    @SerializedName("coverImageUrl")
    private String imageUrl;
    @SerializedName("isMatureContent")
    private boolean isMatureContent;
    @SerializedName("rating")
    private int rating;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("audioSampleUrl")
    private String audioSampleUrl;

    /**
     * Each call returns a new MagazineInfo and does not read the JSON "code" field. With linkUrl
     * null and audioId 42, the link becomes the getSecret value followed by "://au/42".
     */
    public MagazineInfo toMagazineInfo() {
        MagazineInfo retVal = new MagazineInfo();
        retVal.setAudioId(getAudioId());
        retVal.setTitle(getTitle());
        retVal.setSubTitle(getSubtitle());
        retVal.set_permissionLevel(getPermissionLevel());
        // Concatenating an empty string turns the int id into text, so audioId 42 gives the code
        // "42".
        retVal.setCode(getAudioId() + "");
        retVal.setImageUrl(getImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());
        // When linkUrl is null or empty, the link is built from the config scheme plus "://au/"
        // and the audio id. A non-empty linkUrl is copied over as is.
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://au/" + getAudioId());
        else
            retVal.setLinkUrl(getLinkUrl());
        // The subtitle fills both issue names as well as the subtitle, and the cover image also
        // serves as the back-issue image.
        retVal.setLatestBackIssueName(getSubtitle());
        retVal.setLatestIssueName(getSubtitle());
        retVal.setLatestBackIssueImageUrl(getImageUrl());
        retVal.setAudioSampleUrl(getAudioSampleUrl());

        return retVal;
    }


    public int getAudioId() {
        return audioId;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getRating() {
        return rating;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }
}
