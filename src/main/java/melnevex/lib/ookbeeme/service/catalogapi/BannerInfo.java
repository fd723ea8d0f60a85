/*
 * Gson model for one banner: image and link URLs, a name, and four flags for which user plans may
 * see it. Only the two URLs have setters, so the name and the flags stay as parsed.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {

    @SerializedName("imageUrl")
    private String _imageUrl;

    @SerializedName("linkUrl")
    private String _linkUrl;

    @SerializedName("bannerName")
    private String _bannerName;

    /**
     * Primitive flags default to false when their key is absent, so a banner missing a key reads
     * as not visible to that plan.
     */
    @SerializedName("visibleToPremiumPlanUser")
    private boolean _visibleToPremiumUser;

    @SerializedName("visibleToFreeUser")
    private boolean _visibleToFreeUser;

    @SerializedName("visibleToFullPlanUser")
    private boolean _visibleToFullPlanUser;

    @SerializedName("visibleToBackIssuesPlanUser")
    private boolean _visibleToBackIssuesPlanUser;

    public String getImageUrl() {
        return _imageUrl;
    }

    public String getLinkUrl() {
        return _linkUrl;
    }

    public String getbannerName() {
        return _bannerName;
    }

    public boolean isVisibleToBackIssuesPlanUser() {
        return _visibleToBackIssuesPlanUser;
    }

    public boolean isVisibleToFreeUser() {
        return _visibleToFreeUser;
    }

    /**
     * Reads the flag bound to the visibleToFullPlanUser key.
     */
    public boolean isVisibleToFullUser() {
        return _visibleToFullPlanUser;
    }

    public boolean isVisibleToPremiumUser() {
        return _visibleToPremiumUser;
    }

    public void setImageUrl(String url) {
        _imageUrl = url;
    }

    public void setLinkUrl(String url) {
        _linkUrl = url;
    }
}
