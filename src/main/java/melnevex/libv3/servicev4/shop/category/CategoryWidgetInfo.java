package melnevex.libv3.servicev4.shop.category;

import java.util.List;

import k5.c_2;

/**
 * A category widget that may hold nested widgets of the same type, forming a tree.
 */
public class CategoryWidgetInfo {

    @c_2("title")
    private String title;

    @c_2("iconImageUrl")
    private String iconImageUrl;

    @c_2("imageUrl")
    private String imageUrl;

    @c_2("linkUrl")
    private String linkUrl;

    /**
     * Tells whether the nested widgets were sent. When false, getSubWidgets may return null.
     */
    @c_2("widgetsIncluded")
    private boolean widgetsIncluded;

    @c_2("widgets")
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
