/*
 * Holds the "items" array of a buffet search as SearchBuffetItemInfo entries, starting empty and
 * returned by reference.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchBuffetInfo {
  @SerializedName(value = "items")
  private List<SearchBuffetItemInfo> items = new ArrayList<>();

  public List<SearchBuffetItemInfo> getItems() {
    return items;
  }
}
