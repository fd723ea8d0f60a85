/*
 * Describes one freemium section read from JSON: a display type code and name, a title, a sort
 * link URL, an included-widgets flag and the widgets themselves.
 */
package melnevex.libv3.servicev4.shop.freemium;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FreemiumInfo {

    @SerializedName("displayType")
    private int displayType;
    @SerializedName("displayTypeName")
    private String displayTypeName;
    @SerializedName("sortLinkUrl")
    private String sortLinkUrl;
    @SerializedName("title")
    private String title;
    /**
     * This key is capitalized as WidgetsIncluded, unlike the other keys. Gson matches names
     * exactly, so the flag stays false if the response uses any other case.
     */
    @SerializedName("WidgetsIncluded")
    private boolean widgetsIncluded;
    /**
     * Null when the widgets key is absent, since no default list is assigned.
     */
    @SerializedName("widgets")
    private List<WidgetFreemiumInfo> widgets;

    public int getDisplayType() {
        return displayType;
    }

    public String getDisplayTypeName() {
        return displayTypeName;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }

    public List<WidgetFreemiumInfo> getWidgets() {
        return widgets;
    }
}
