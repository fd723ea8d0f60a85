/*
 * Extends MetaBookInfo with a ContentType kind and turns the item into a BuffetSearchItem for
 * search results. kind carries no serialized-name annotation. toFeatureItemInfo passes whatever
 * kind holds at call time, which is null if nothing has set it.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.libv3.ui.search.model.BuffetSearchItem;
import melnevex.libv3.ui.search.model.SearchItem;

public class SearchBuffetItemInfo extends MetaBookInfo implements Serializable {
  private ContentType kind;

  public static String TYPE_NAVIGATION_BOOK = "book";
  public static String TYPE_NAVIGATION_MAGAZINE = "magazine";
  public static String TYPE_NAVIGATION_SKILLLANE = "skilllane";
  public static String TYPE_NAVIGATION_MAGAZINEISSUE = "magazineissue";
  public static String TYPE_NAVIGATION_AUDIO = "audio";
  public static String TYPE_NAVIGATION_DISNEY = "disney";
  /**
   * Holds the same string as TYPE_NAVIGATION_MAGAZINE, so a comparison against either constant
   * matches exactly the same hint.
   */
  public static String TYPE_NAVIGATION_NEWSPAPER = "magazine";

  public ContentType getKind() {
    return kind;
  }

  public void setKind(ContentType kind) {
    this.kind = kind;
  }

  public SearchItem toFeatureItemInfo() {
    return new BuffetSearchItem(this, this.kind);
  }
}
