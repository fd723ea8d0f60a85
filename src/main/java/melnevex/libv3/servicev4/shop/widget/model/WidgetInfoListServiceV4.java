/*
 * Gson model for a titled group of widgets, with an image, a numeric type and a type name. It
 * implements ListHolder over WidgetInfoServiceV4, and the "widgets" array is read and written
 * through getList and setList.
 */
package melnevex.libv3.servicev4.shop.widget.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class WidgetInfoListServiceV4 implements ListHolder<WidgetInfoServiceV4> {
  @SerializedName("imageUrl")
  private String imageUrl;
  @SerializedName("title")
  private String title;
  @SerializedName("type")
  private int type;
  @SerializedName("typeName")
  private String typeName;
  @SerializedName("widgets")
  private List<WidgetInfoServiceV4> widgetInfoServiceV4List = new ArrayList<>();

  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * Returns a new ArrayList each call, so callers can change the result without touching this
   * holder. A null stored list throws NullPointerException here.
   */
  @Override public List<WidgetInfoServiceV4> getList() {
    return new ArrayList<>(widgetInfoServiceV4List);
  }

  public String getTitle() {
    return title;
  }

  /**
   * Stores the caller's list by reference, so later changes to that list show up in the next
   * getList copy.
   */
  @Override public void setList(List<WidgetInfoServiceV4> list) {
    widgetInfoServiceV4List = list;
  }
}
