/*
 * Gson model for a top-chart category menu: a title and an image plus a list of
 * TopchartPaymentMenuData entries.
 */
package melnevex.libv3.servicev4.shop.topchart;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TopchartCategoriesMenuData {

  @SerializedName("imageUrl")
  private String imageUrl;
  @SerializedName("title")
  private String title;
  /**
   * Starts as an empty list, so getWidgets returns a usable list when the key is absent.
   * setWidgets replaces it by reference.
   */
  @SerializedName("widgets")
  private List<TopchartPaymentMenuData> widgets = new ArrayList<>();

  public String getImageUrl() {
    return imageUrl;
  }

  public String getTitle() {
    return title;
  }

  public List<TopchartPaymentMenuData> getWidgets() {
    return widgets;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setWidgets(List<TopchartPaymentMenuData> widgets) {
    this.widgets = widgets;
  }
}
