/*
 * Gson model for one SkillLane course. It holds text, images, prices, instructors, glances and
 * parts, exposed through getters only, so an instance's values come from deserialization. Nested
 * lists hold SkillLaneGlancesInfoServiceV4, SkillLaneInstructorsInfoServiceV4 and
 * SkillLanePartsInfoServiceV4 items, each mapped from its own JSON array.
 */
package melnevex.libv3.servicev4.shop.skillane.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;

public class SkillLaneInfoServiceV4 implements Serializable {
  /**
   * Prices stay as the raw strings from the JSON, and no parsing to numbers happens here.
   */
  @SerializedName("android_price")
  private String androidPrice;
  @SerializedName("description")
  private String description;
  @SerializedName("fb_share_img")
  private String fbShareImage;
  @SerializedName("glances")
  private List<SkillLaneGlancesInfoServiceV4> glances;
  @SerializedName("highlight_img")
  private String highlightImage;
  @SerializedName("id")
  private String id;
  @SerializedName("instructors")
  private List<SkillLaneInstructorsInfoServiceV4> instructors;
  @SerializedName("ios_price")
  private String iosPrice;
  @SerializedName("name")
  private String name;
  @SerializedName("parts")
  private List<SkillLanePartsInfoServiceV4> parts;
  @SerializedName("preview_image")
  private String previewImage;
  @SerializedName("preview_video")
  private String previewVideo;
  @SerializedName("price")
  private String price;
  /**
   * Boolean fields stay false when their key is absent. Note that "isFree" is camelCase while the
   * other keys are snake_case.
   */
  @SerializedName("disable_intro")
  private boolean disableIntro;
  @SerializedName("isFree")
  private boolean isFree;

  public String getAndroidPrice() {
    return androidPrice;
  }

  public String getDescription() {
    return description;
  }

  public String getFbShareImage() {
    return fbShareImage;
  }

  /**
   * The list getters return the stored list itself, not a copy, so callers see and can change this
   * object's data. They return null when the key was missing.
   */
  public List<SkillLaneGlancesInfoServiceV4> getGlances() {
    return glances;
  }

  public String getHighlightImage() {
    return highlightImage;
  }

  public String getId() {
    return id;
  }

  public List<SkillLaneInstructorsInfoServiceV4> getInstructors() {
    return instructors;
  }

  public String getIosPrice() {
    return iosPrice;
  }

  public String getName() {
    return name;
  }

  public List<SkillLanePartsInfoServiceV4> getParts() {
    return parts;
  }

  public String getPreviewImage() {
    return previewImage;
  }

  public String getPreviewVideo() {
    return previewVideo;
  }

  public String getPrice() {
    return price;
  }

  public boolean isFree() {
    return isFree;
  }

  public boolean isDisableIntro() {
    return disableIntro;
  }
}
