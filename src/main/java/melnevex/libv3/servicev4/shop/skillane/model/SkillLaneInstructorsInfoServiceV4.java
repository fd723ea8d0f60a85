/*
 * Gson model for one course instructor: name parts, biography, a highlight description and an
 * image, read through getters.
 */
package melnevex.libv3.servicev4.shop.skillane.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SkillLaneInstructorsInfoServiceV4 implements Serializable {
  @SerializedName("biography")
  private String biography;
  @SerializedName("firstName")
  private String firstName;
  @SerializedName("highlight_desc")
  private String highlightDesc;
  @SerializedName("id")
  private String id;
  @SerializedName("image")
  private String image;
  @SerializedName("lastName")
  private String lastName;

  public String getBiography() {
    return biography;
  }

  /**
   * Joins the first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee". A null
   * firstName or lastName throws NullPointerException, because String.concat rejects null.
   */
  public String getDisplayName() {
    return firstName.concat(" ").concat(lastName);
  }

  public String getFirstName() {
    return firstName;
  }

  public String getHighlightDesc() {
    return highlightDesc;
  }

  public String getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getLastName() {
    return lastName;
  }
}
