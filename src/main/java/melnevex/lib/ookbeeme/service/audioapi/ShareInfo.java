package melnevex.lib.ookbeeme.service.audioapi;

import com.google.gson.annotations.SerializedName;

/**
 * What an item is shared with: its title and the link to it.
 */
public class ShareInfo {

    @SerializedName("title")
    private String title;
    @SerializedName("linkUrl")
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
