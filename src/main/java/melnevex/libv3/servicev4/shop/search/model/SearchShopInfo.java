/*
 * Holds a search's total count and its list of shop widgets. The list starts empty, and total is
 * read from its own key rather than derived from the list size.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchShopInfo {
  @SerializedName(value = "total")
  private int total;
  @SerializedName(value = "widgets")
  private List<SearchShopWidgetInfo> widgets = new ArrayList<>();

  public int getTotal() {
    return total;
  }

  public List<SearchShopWidgetInfo> getWidgets() {
    return widgets;
  }
}
