/*
 * Wraps the "items" array of a buffet audio search as SearchBuffetItemInfo entries. The list
 * starts empty and getItems returns it directly.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchBuffetAudioInfo {
  @SerializedName(value = "items")
  private List<SearchBuffetItemInfo> items = new ArrayList<>();

  public List<SearchBuffetItemInfo> getItems() {
    return items;
  }
}
