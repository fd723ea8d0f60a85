/*
 * Gson model for a top-chart widget response. ApiResponse is parameterized with the nested
 * TopchartWidgetListInfo, which holds a list of TopchartWidgetInfo items. Each item carries
 * display text and images, highlight styling, store product ids for the App Store and Google Play,
 * flags, a rating, a nested product and alternative payment methods. Every item field has both a
 * getter and a setter, so items can be built or altered in code as well as filled from JSON.
 */
package melnevex.libv3.servicev4.shop.topchart;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.service.spiceV3.ApiResponse;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.search.model.WidgetProductInfo;

public class TopchartWidgetJson extends ApiResponse<TopchartWidgetJson.TopchartWidgetListInfo> {
  /**
   * Payload wrapper that the ApiResponse type parameter points to. It holds only the "widgets"
   * array.
   */
  public static class TopchartWidgetListInfo {

    /**
     * Defaults to an empty list, so a response without "widgets" still yields a non-null list.
     */
    @SerializedName("widgets")
    private List<TopchartWidgetInfo> widgets = new ArrayList<>();

    public List<TopchartWidgetInfo> getWidgets() {
      return widgets;
    }

    /**
     * Stores the given list by reference with no copy. Passing null makes getWidgets return null.
     */
    public void setWidgets(List<TopchartWidgetInfo> widgets) {
      this.widgets = widgets;
    }

    /**
     * A single top-chart entry. Nesting it inside TopchartWidgetListInfo keeps its name scoped to
     * this response type.
     */
    public static class TopchartWidgetInfo {
      /**
       * Fixed string values grouped under the TYPE_NAVIGATION prefix and shared by every instance.
       */
      public final static String TYPE_NAVIGATION_BOOK = "book";
      public final static String TYPE_NAVIGATION_MAGAZINE = "magazine";
      public final static String TYPE_NAVIGATION_NEWSPAPER = "magazine";
      public final static String TYPE_NAVIGATION_SKILLLANE = "skilllane";
      public final static String TYPE_NAVIGATION_AUDIO = "audio";
      public final static String TYPE_NAVIGATION_DISNEY = "disney";

      /**
       * Each store has two id fields, a one-price id and a regular product id, and each is read
       * and set independently.
       */
      @SerializedName("appStoreOnePriceProductId")
      private String appStoreOnePriceProductId;
      @SerializedName("appStoreProductId")
      private String appStoreProductId;
      @SerializedName("description")
      private String description;
      @SerializedName("googlePlayOnePriceProductId")
      private String googlePlayOnePriceProductId;
      @SerializedName("googlePlayProductId")
      private String googlePlayProductId;
      @SerializedName("highlightedColor")
      private String highlightedColor;
      @SerializedName("highlightedText")
      private String highlightedText;
      @SerializedName("imageUrl")
      private String imageUrl;
      /**
       * Primitive flags default to false when their keys are absent from the JSON.
       */
      @SerializedName("isFree")
      private boolean isFree;
      @SerializedName("isGetSample")
      private boolean isGetSample;
      @SerializedName("isHighlighted")
      private boolean isHighlighted;
      @SerializedName("isMatureContent")
      private boolean isMatureContent;
      @SerializedName("linkUrl")
      private String linkUrl;
      @SerializedName("navigationHint")
      private String navigationHint;
      /**
       * Starts as an empty list. setOtherPaymentMethods can replace it with another list or with
       * null.
       */
      @SerializedName("otherPaymentMethods")
      private List<OtherPaymentMethodInfo> otherPaymentMethods = new ArrayList<>();
      /**
       * Nested product object. It is null when "product" is missing.
       */
      @SerializedName("product")
      private WidgetProductInfo product;
      /**
       * Kept as a float and 0 when absent. No range check is done here.
       */
      @SerializedName("rating")
      private float rating;
      @SerializedName("title")
      private String title;

      public String getAppStoreOnePriceProductId() {
        return appStoreOnePriceProductId;
      }

      public String getAppStoreProductId() {
        return appStoreProductId;
      }

      public String getDescription() {
        return description;
      }

      public String getGooglePlayOnePriceProductId() {
        return googlePlayOnePriceProductId;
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

      public String getImageUrl() {
        return imageUrl;
      }

      public String getLinkUrl() {
        return linkUrl;
      }

      public String getNavigationHint() {
        return navigationHint;
      }

      public List<OtherPaymentMethodInfo> getOtherPaymentMethods() {
        return otherPaymentMethods;
      }

      public WidgetProductInfo getProduct() {
        return product;
      }

      public float getRating() {
        return rating;
      }

      public String getTitle() {
        return title;
      }

      public boolean isFree() {
        return isFree;
      }

      public boolean isGetSample() {
        return isGetSample;
      }

      public boolean isHighlighted() {
        return isHighlighted;
      }

      public boolean isMatureContent() {
        return isMatureContent;
      }

      public void setAppStoreOnePriceProductId(String appStoreOnePriceProductId) {
        this.appStoreOnePriceProductId = appStoreOnePriceProductId;
      }

      public void setAppStoreProductId(String appStoreProductId) {
        this.appStoreProductId = appStoreProductId;
      }

      public void setDescription(String description) {
        this.description = description;
      }

      /**
       * These boolean setters drop the "is" prefix (setFree, setGetSample, setHighlighted,
       * setMatureContent) but write the is-prefixed fields.
       */
      public void setFree(boolean free) {
        isFree = free;
      }

      public void setGetSample(boolean getSample) {
        isGetSample = getSample;
      }

      public void setGooglePlayOnePriceProductId(String googlePlayOnePriceProductId) {
        this.googlePlayOnePriceProductId = googlePlayOnePriceProductId;
      }

      public void setGooglePlayProductId(String googlePlayProductId) {
        this.googlePlayProductId = googlePlayProductId;
      }

      public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
      }

      public void setHighlightedColor(String highlightedColor) {
        this.highlightedColor = highlightedColor;
      }

      public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
      }

      public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
      }

      public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
      }

      public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
      }

      public void setNavigationHint(String navigationHint) {
        this.navigationHint = navigationHint;
      }

      public void setOtherPaymentMethods(List<OtherPaymentMethodInfo> otherPaymentMethods) {
        this.otherPaymentMethods = otherPaymentMethods;
      }

      public void setProduct(WidgetProductInfo product) {
        this.product = product;
      }

      public void setRating(float rating) {
        this.rating = rating;
      }

      public void setTitle(String title) {
        this.title = title;
      }
    }
  }
}
