/*
 * Holds one parent book of a book detail as Gson reads it from JSON: its code, cover URL, name and
 * numeric _Id. The values are exposed only through getters, and the class is Serializable like
 * BookDetailInfo, which lists these objects.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BookDetailParentBook implements Serializable {

  @SerializedName("code") private String code;
  @SerializedName("coverImageUrl") private String coverImageUrl;
  @SerializedName("name") private String name;
  @SerializedName("_Id") private int _Id;

  public String getCode() {
    return code;
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public String getName() {
    return name;
  }

  public int get_Id() {
    return _Id;
  }
}
