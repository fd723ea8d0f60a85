/*
 * Carries a total count and a "widgets" list of SearchBuffetItemInfo entries. Unlike the other
 * buffet holders, the list has no initializer and stays null when the key is absent. total is kept
 * separately from the list size.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchBuffetSkillLaneInfo {
  @SerializedName(value = "total")
  private int total;
  @SerializedName(value = "widgets")
  private List<SearchBuffetItemInfo> widgets;

  public int getTotal() {
    return total;
  }

  public List<SearchBuffetItemInfo> getWidgets() {
    return widgets;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setWidgets(List<SearchBuffetItemInfo> widgets) {
    this.widgets = widgets;
  }
}
