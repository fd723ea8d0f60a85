/*
 * Gson model of a category widget with a title, icon, image and link URLs. Widgets nest: each one
 * can carry its own list of child widgets under the "widgets" key, so a parsed result forms a
 * tree.
 */
package melnevex.libv3.servicev4.shop.category;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoryWidgetInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("iconImageUrl")
    private String iconImageUrl;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("widgetsIncluded")
    private boolean widgetsIncluded;

    @SerializedName("widgets")
    private List<CategoryWidgetInfo> widgets;

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Returns the nested "widgets" list itself rather than a copy. It is null when the key is
     * absent from the JSON.
     */
    public List<CategoryWidgetInfo> getSubWidgets() {
        return widgets;
    }

    public String getTitle() {
        return title;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }
}
