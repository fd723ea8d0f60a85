package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import k5.c_2;

/**
 * The product a shop widget points to. kind is a raw string, not a ContentType.
 */
public class WidgetProductInfo implements Serializable {
  @c_2(value = "id") private String id;
  @c_2(value = "kind") private String kind;
  @c_2(value = "magazineCode") private String magazineCode;

  public String getId() {
    return id;
  }

  public String getKind() {
    return kind;
  }

  public String getMagazineCode() {
    return magazineCode;
  }
}
