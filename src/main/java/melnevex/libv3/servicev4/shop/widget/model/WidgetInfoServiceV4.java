/*
 * Shop widget model. It can be filled by Gson from JSON or built in code from a WidgetFreemiumInfo
 * or SkillLaneWidgetInfo, and it can nest further widgets through the "widgets" list. Both
 * conversion constructors copy only a few fields, mature flag, image, title, link and type, and
 * leave the rest at Java defaults. recycleViewType carries a separate value that callers set with
 * setRecycleViewType.
 */
package melnevex.libv3.servicev4.shop.widget.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneWidgetInfo;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.search.model.WidgetProductInfo;

public class WidgetInfoServiceV4 implements Serializable {

  @SerializedName("appStoreOnePriceProductId")
  private String appStoreOnePriceProductId;
  @SerializedName("appStoreProductId")
  private String appStoreProductId;
  @SerializedName("articleId")
  private String articleId;
  /**
   * coverUrl, title and isMatureContent are protected while the other fields are private, so
   * subclasses and same-package code can write them directly.
   */
  @SerializedName("coverUrl")
  protected String coverUrl;
  @SerializedName("description")
  private String description;
  @SerializedName("googlePlayProductId")
  private String googlePlayProductId;
  @SerializedName("highlightedColor")
  private String highlightedColor;
  @SerializedName("highlightedText")
  private String highlightedText;
  /**
   * The JSON keys "Id" and "OrderWidget" start with capitals, unlike the others, and must match
   * the payload's case exactly.
   */
  @SerializedName("Id")
  private String id;
  @SerializedName("imageUrl")
  private String imageUrl;
  /**
   * Held as a String, not a boolean. getIsHighlighted returns the raw text, and any true or false
   * reading is left to the caller.
   */
  @SerializedName("isHighlighted")
  private String isHighlighted;
  @SerializedName("linkUrl")
  private String linkUrl;
  @SerializedName("navigationHint")
  private String navigationHint;
  @SerializedName("OrderWidget")
  private int orderWidget;
  /**
   * Has no default value, so getOtherPaymentMethods returns null when the key is absent.
   */
  @SerializedName("otherPaymentMethods")
  private List<OtherPaymentMethodInfo> otherPaymentMethodInfos;
  @SerializedName("primaryCategoryId")
  private String primaryCategoryId;
  @SerializedName("primaryCategoryName")
  private String primaryCategoryName;
  @SerializedName("product")
  private WidgetProductInfo product;
  @SerializedName("publisherId")
  private String publisherId;
  @SerializedName("publisherName")
  private String publisherName;
  @SerializedName("sortLinkUrl")
  private String sortLinkUrl;
  /**
   * Starts empty. getSubWidgetList returns this list itself, and setSubWidgetList replaces it.
   */
  @SerializedName("widgets")
  private List<WidgetInfoServiceV4> widgets = new ArrayList<>();
  @SerializedName("type")
  private int type;

  @SerializedName("title")
  protected String title;
  @SerializedName("isFree")
  private boolean isFree;
  @SerializedName("isMatureContent")
  protected boolean isMatureContent;

  /**
   * Has no SerializedName, so Gson maps it by field name. It stays -1 until setRecycleViewType
   * assigns a value.
   */
  private int recycleViewType = -1;

  /**
   * Copies the freemium cover URL into imageUrl, not coverUrl, and takes the type from the caller.
   * Every other field keeps its default.
   */
  public WidgetInfoServiceV4(WidgetFreemiumInfo widgetFreemiumInfo, int type) {
    isMatureContent = widgetFreemiumInfo.isMatureContent();
    imageUrl = widgetFreemiumInfo.getCoverUrl();
    title = widgetFreemiumInfo.getTitle();
    linkUrl = widgetFreemiumInfo.getLinkUrl();
    this.type = type;
  }

  /**
   * Always sets type to 1 and isMatureContent to false, and copies image, title and link from the
   * SkillLane widget.
   */
  public WidgetInfoServiceV4(SkillLaneWidgetInfo skillLaneWidgetInfo, int pos) {
    isMatureContent = false;
    imageUrl = skillLaneWidgetInfo.getImageUrl();
    title = skillLaneWidgetInfo.getTitle();
    linkUrl = skillLaneWidgetInfo.getLinkUrl();
    this.type = 1;
  }

  /**
   * No-argument constructor, which Gson can use before it assigns fields from JSON.
   */
  public WidgetInfoServiceV4() {
  }

  public String getAppStoreOnePriceProductId() {
    return appStoreOnePriceProductId;
  }

  public String getAppStoreProductId() {
    return appStoreProductId;
  }

  public String getArticleId() {
    return articleId;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public String getDescription() {
    return description;
  }

  public String getGooglePlayProductId() {
    return googlePlayProductId;
  }

  public String getHighlightedColor() {
    return highlightedColor;
  }

  public String getHighlightedText() {
    return highlightedText;
  }

  public String getId() {
    return id;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getIsHighlighted() {
    return isHighlighted;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getNavigationHint() {
    return navigationHint;
  }

  public int getOrderWidget() {
    return orderWidget;
  }

  public List<OtherPaymentMethodInfo> getOtherPaymentMethods() {
    return otherPaymentMethodInfos;
  }

  public String getPrimaryCategoryId() {
    return primaryCategoryId;
  }

  public String getPrimaryCategoryName() {
    return primaryCategoryName;
  }

  public WidgetProductInfo getProduct() {
    return product;
  }

  public String getPublisherId() {
    return publisherId;
  }

  public String getPublisherName() {
    return publisherName;
  }

  public int getRecycleViewType() {
    return recycleViewType;
  }

  public String getSortLinkUrl() {
    return sortLinkUrl;
  }

  public List<WidgetInfoServiceV4> getSubWidgetList() {
    return widgets;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public boolean isFree() {
    return isFree;
  }

  public boolean isMatureContent() {
    return isMatureContent;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public void setRecycleViewType(int recycleViewType) {
    this.recycleViewType = recycleViewType;
  }

  /**
   * Accepts only an ArrayList, though the field is declared as a List.
   */
  public void setSubWidgetList(ArrayList<WidgetInfoServiceV4> widgetInfoServiceV4s) {
    this.widgets = widgetInfoServiceV4s;
  }

  public void setType(int type) {
    this.type = type;
  }
}
