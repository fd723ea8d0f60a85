package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import melnevex.libv3.servicev4.shop.search.model.WidgetProductInfo;

/**
 * One course widget of an online courses category: its image, title, description, the link it
 * opens and the course product it sells.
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
    @SerializedName("description")
    @JsonProperty("description")
    private String description;
    @SerializedName("product")
    @JsonProperty("product")
    private WidgetProductInfo product;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDescription() {
        return description;
    }

    public WidgetProductInfo getProduct() {
        return product;
    }
}
