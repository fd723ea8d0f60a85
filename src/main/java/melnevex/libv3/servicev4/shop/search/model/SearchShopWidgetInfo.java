/*
 * Describes one shop widget from search JSON, bound by Gson: display text and colours, store
 * product ids, several flags, a navigation hint, other payment methods and a nested product.
 * toFeatureItemInfo reads navigationHint to choose which search item wraps the widget, and every
 * getter returns its field as parsed. The nested WidgetProductInfo and OtherPaymentMethodInfo
 * types are Serializable too, which Java serialization of a widget needs.
 */
package melnevex.libv3.servicev4.shop.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.ui.search.model.SelectableShopWidgetItem;
import melnevex.libv3.ui.search.model.ShopWidgetSearchItem;
import melnevex.libv3.ui.search.model.SearchItem;

public class SearchShopWidgetInfo implements Serializable {
  /**
   * Each store has two product ids, a regular one and a one-price one. Each is read from its own
   * key and may be null when that key is absent.
   */
  @SerializedName(value = "appStoreOnePriceProductId") private String appStoreOnePriceProductId;
  @SerializedName(value = "appStoreProductId") private String appStoreProductId;
  @SerializedName(value = "description") private String description;
  @SerializedName(value = "googlePlayOnePriceProductId") private String googlePlayOnePriceProductId;
  @SerializedName(value = "googlePlayProductId") private String googlePlayProductId;
  @SerializedName(value = "highlightedColor") private String highlightedColor;
  @SerializedName(value = "highlightedText") private String highlightedText;
  @SerializedName(value = "imageUrl") private String imageUrl;
  /**
   * These flags default to false when their keys are absent.
   */
  @SerializedName(value = "isFree") private boolean isFree;
  @SerializedName(value = "isGetSample") private boolean isGetSample;
  @SerializedName(value = "isHighlighted") private boolean isHighlighted;
  @SerializedName(value = "isMatureContent") private boolean isMatureContent;
  @SerializedName(value = "linkUrl") private String linkUrl;
  @SerializedName(value = "navigationHint") private String navigationHint;
  /**
   * otherPaymentMethods starts empty, so a widget without that key gives an empty list, not null.
   * product has no initializer and is null in the same case.
   */
  @SerializedName(value = "otherPaymentMethods") private List<OtherPaymentMethodInfo> otherPaymentMethods = new ArrayList<>();
  @SerializedName(value = "product") private WidgetProductInfo product;
  @SerializedName(value = "title") private String title;

  /**
   * These navigation hint strings are compared against navigationHint. TYPE_NAVIGATION_NEWSPAPER
   * and TYPE_NAVIGATION_MAGAZINE both hold "magazine", so no comparison can tell those two hints
   * apart.
   */
  public static String TYPE_NAVIGATION_BOOK = "book";
  public static String TYPE_NAVIGATION_MAGAZINE = "magazine";
  public static String TYPE_NAVIGATION_SKILLLANE = "skilllane";
  public static String TYPE_NAVIGATION_MAGAZINEISSUE = "magazineissue";
  public static String TYPE_NAVIGATION_AUDIO = "audio";
  public static String TYPE_NAVIGATION_DISNEY = "disney";
  public static String TYPE_NAVIGATION_NEWSPAPER = "magazine";


  /**
   * Only a hint exactly equal to TYPE_NAVIGATION_AUDIO ("audio") yields a
   * SelectableShopWidgetItem. TextUtils.equals treats a null hint as unequal without throwing, so
   * null, "book" and "Audio" all fall through to ShopWidgetSearchItem.
   */
  public SearchItem toFeatureItemInfo() {
    if (TextUtils.equals(navigationHint, TYPE_NAVIGATION_AUDIO))
      return new SelectableShopWidgetItem(this);
    return new ShopWidgetSearchItem(this);
  }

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

  /**
   * May return null, since no default applies when the key is absent.
   */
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

  public String getTitle() {
    return title;
  }
}
