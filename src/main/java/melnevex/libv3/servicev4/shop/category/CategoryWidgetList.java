/*
 * Gson wrapper for the top-level "widgets" array of category widgets.
 */
package melnevex.libv3.servicev4.shop.category;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoryWidgetList {

    @SerializedName("widgets")
    private List<CategoryWidgetInfo> widgets;

    /**
     * Starting with an empty list means a fresh instance returns an empty list rather than null.
     * The same holds when Gson calls this constructor for JSON without a "widgets" key.
     */
    public CategoryWidgetList() {
        widgets = new ArrayList<>();
    }

    public List<CategoryWidgetInfo> getWidgets() {
        return widgets;
    }
}
