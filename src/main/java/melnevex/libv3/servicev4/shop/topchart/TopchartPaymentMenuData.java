/*
 * Gson model for one top-chart menu entry. It can contain more entries of its own type, so entries
 * form a tree of any depth.
 */
package melnevex.libv3.servicev4.shop.topchart;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TopchartPaymentMenuData {

  @SerializedName("iconImageUrl")
  private String iconImageUrl;
  @SerializedName("imageUrl")
  private String imageUrl;
  @SerializedName("linkUrl")
  private String linkUrl;
  @SerializedName("title")
  private String title;
  /**
   * Unlike the category's list, this one has no default value and is null when the key is absent.
   * widgetsIncluded is read separately and is not tied to whether the list is filled.
   */
  @SerializedName("widgets")
  private List<TopchartPaymentMenuData> widgets;
  @SerializedName("widgetsIncluded")
  private boolean widgetsIncluded;

  public String getIconImageUrl() {
    return iconImageUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getTitle() {
    return title;
  }

  public List<TopchartPaymentMenuData> getWidgets() {
    return widgets;
  }

  public boolean isWidgetsIncluded() {
    return widgetsIncluded;
  }

  public void setWidgets(List<TopchartPaymentMenuData> widgets) {
    this.widgets = widgets;
  }
}
