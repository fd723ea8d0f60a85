package melnevex.libv3.servicev4.shop.search.model;

import java.util.ArrayList;
import java.util.List;

import k5.c_2;

/**
 * Holds the "items" array of a buffet audio search. The list is non-null unless the JSON supplies
 * null.
 */
public class SearchBuffetAudioInfo {
  @c_2(value = "items")
  private List<SearchBuffetAudioItemInfo> items = new ArrayList<>();

  public List<SearchBuffetAudioItemInfo> getItems() {
    return items;
  }
}
