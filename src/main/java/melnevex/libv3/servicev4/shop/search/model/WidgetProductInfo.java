/*
 * Identifies the product behind a shop widget by id, kind and magazine code, read from JSON by
 * Gson and exposed only through getters. kind stays a plain string here, not a ContentType.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class WidgetProductInfo implements Serializable {
  @SerializedName(value = "id") private String id;
  @SerializedName(value = "kind") private String kind;
  @SerializedName(value = "magazineCode") private String magazineCode;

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
