package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * One course widget of an online courses category: its image, title and the link it opens.
 */
public class SkillLaneWidgetInfo {

    @SerializedName("imageUrl")
    @JsonProperty("imageUrl")
    private String imageUrl;
    @SerializedName("title")
    @JsonProperty("title")
    private String title;
    @SerializedName("linkUrl")
    @JsonProperty("linkUrl")
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
