package melnevex.lib.ookbeeme.service.catalogapi.meta;

import k5.c_2;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

import config.AppConfig;

/**
 * Audio catalog entry as read from JSON; toMagazineInfo adapts it to the shared MagazineInfo
 * shape.
 */
public class MetaAudioInfo {
    @c_2("audioId")
    private int audioId;
    @c_2("subtitle")
    private String subtitle;
    @c_2("title")
    private String title;
    @c_2("permissionLevel")
    private int permissionLevel;
    @c_2("code")
    private String code;
    @c_2("coverImageUrl")
    private String imageUrl;
    @c_2("isMatureContent")
    private boolean isMatureContent;
    @c_2("rating")
    private int rating;
    @c_2("linkUrl")
    private String linkUrl;
    @c_2("audioSampleUrl")
    private String audioSampleUrl;

    /**
     * Copies the audio fields into a new MagazineInfo, with the subtitle standing in for both
     * issue names.
     */
    public MagazineInfo toMagazineInfo() {
        MagazineInfo retVal = new MagazineInfo();
        retVal.setAudioId(getAudioId());
        retVal.setTitle(getTitle());
        retVal.setSubTitle(getSubtitle());
        retVal.set_permissionLevel(getPermissionLevel());
        // The code is built from the numeric audio id, not the "code" field, so an audio id of 42
        // gives "42".
        retVal.setCode(getAudioId() + "");
        retVal.setImageUrl(getImageUrl());
        retVal.setMatureContent(isMatureContent());
        retVal.setRating(getRating());
        // The link is written only when linkUrl is null or empty, and then it is built from the
        // config scheme plus "://au/" and the audio id. A non-empty linkUrl is not copied over, so
        // the result keeps MagazineInfo's default link.
        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            retVal.setLinkUrl(AppConfig.getInstance().getSecret() + "://au/" + getAudioId());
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
