package melnevex.libv3.servicev4.shop.search.model;

import java.util.ArrayList;
import java.util.List;

import k5.c_2;

/**
 * Holds the "items" array of a buffet search. It defaults to an empty list.
 */
public class SearchBuffetInfo {
  @c_2(value = "items")
  private List<SearchBuffetItemInfo> items = new ArrayList<>();

  public List<SearchBuffetItemInfo> getItems() {
    return items;
  }
}
