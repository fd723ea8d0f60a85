package melnevex.libv3.servicev4.shop.skillane.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One "at a glance" point of a course: an icon and its text.
 */
public class SkillLaneGlancesInfoServiceV4 implements Serializable {
  @SerializedName("image")
  private String imageUrl;
  @SerializedName("name")
  private String name;

  public String getImageUrl() {
    return imageUrl;
  }

  public String getName() {
    return name;
  }
}
