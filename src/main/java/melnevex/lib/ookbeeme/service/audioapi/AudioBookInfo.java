/*
 * Holds one audio book or one catalog widget, read from JSON through its JsonProperty keys. It
 * nests further entries of the same type in widgets, which getList and setList expose as the
 * ListHolder list. Besides plain accessors, it derives values. The Google Play id, PaysBuy id and
 * icon URL getters turn null into "". The link URL is parsed into an app path, a last segment, an
 * int id or the text after "?id=". Price text is chosen from the free flag and the attached
 * PriceInfo. The Google price fields, priceInfo and the active-sample flag have no JsonProperty.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PriceInfo;
import melnevex.lib.ookbeeme.service.ListHolder;
import melnevex.lib.ookbeeme.service.ProductMethod;
import melnevex.lib.property.StorageUtil;

/**
 * @name      AudioBookInfo 
 */

public class AudioBookInfo implements ListHolder<AudioBookInfo>, Serializable {
	@JsonProperty("id")
	private int id;
	@JsonProperty("name")
	private String name;
	@JsonProperty("authorName")
	private String authorName = "";
	@JsonProperty("category")
	private String category = "";
	@JsonProperty("publisher")
	private String publisher = "";
	@JsonProperty("coverUrl")
	private String coverUrl;
	@JsonProperty("samepleFileUrl")
	private String sampleFileUrl;
	@JsonProperty("format")
	private String format;
	@JsonProperty("language")
	private String language;
	/**
	 * Checked first by both getFormattedPrice and getPriceText, so a free item shows "Free"
	 * whatever its prices hold.
	 */
	@JsonProperty("isFree")
	private boolean free;
	@JsonProperty("saleDate")
	private String saleDate = "";
	/**
	 * Whole-number price read only by getPriceWithCurrency and toString; the formatted price texts
	 * read PriceInfo instead.
	 */
	@JsonProperty("price")
	private int price;
	@JsonProperty("description")
	private String description = "";
	@JsonProperty("googlePlayProductId")
	private String googlePlayProductId;
	@JsonProperty("appStoreProductId")
	private String appStoreProductId;
	@JsonProperty("paysBuyProductId")
	private String paysBuyProductId;
	@JsonProperty("title")
	private String title = "";
	@JsonProperty("total")
	private int total;
	@JsonProperty("imageUrl")
	private String imageUrl;
	@JsonProperty("linkUrl")
	private String linkUrl;
	@JsonProperty("navigationHint")
	private String navigationHint;
	@JsonProperty("rank")
	private int rank;
	/**
	 * Child entries of the same type; starts empty, and getWidgets and getList both return this
	 * same list.
	 */
	@JsonProperty("widgets")
	private List<AudioBookInfo> widgets = new ArrayList<AudioBookInfo>();
	@JsonProperty("iconImageUrl")
	private String iconImageUrl;
	@JsonProperty("orderId")
	private int orderId;
	@JsonProperty("type")
	private int type;
	@JsonProperty("widgetsIncluded")
	private boolean widgetsIncluded;
	@JsonProperty("isHighlighted")
	private boolean highlighted;
	@JsonProperty("highlightedText")
	private String highlightedText;
	@JsonProperty("highlightedColor")
	private String highlightedColor;
	@JsonProperty("isMatureContent")
	private boolean matureContent;
	@JsonProperty("currency")
	private String currency;

	/**
	 * googlePrice and googleMicroPrice carry no JsonProperty; the shown code fills them only
	 * through their setters.
	 */
	private String googlePrice;
	private double googleMicroPrice;
	/**
	 * Package-private and created up front, so the price getters see null here only after
	 * setPriceInfo(null).
	 */
	PriceInfo priceInfo = new PriceInfo();
	private boolean isActiveSample = false;
	/**
	 * Stays null when the response has no "otherPaymentMethods"; getFirstPaymentMethodName then
	 * throws.
	 */
	@JsonProperty("otherPaymentMethods")
	private List<ProductMethod> otherPaymentMethods;

	public boolean isWidgetsIncluded() {
		return widgetsIncluded;
	}

	public void setActiveSample(boolean isActiveSample) {
		this.isActiveSample = isActiveSample;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setGoogleMicroPrice(double googleMicroPrice) {
		this.googleMicroPrice = googleMicroPrice;
	}

	public void setGooglePrice(String googlePrice) {
		this.googlePrice = googlePrice;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMatureContent(boolean matureContent) {
		this.matureContent = matureContent;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setOtherPaymentMethods(List<ProductMethod> list) {
		otherPaymentMethods = list;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRank() {
		return rank;
	}

	public String getSampleFileUrl() {
		return sampleFileUrl;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	public List<AudioBookInfo> getWidgets() {
		return widgets;
	}

	public boolean isActiveSample() {
		return isActiveSample;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isMatureContent() {
		return matureContent;
	}

	// Uses the link URL as is when it already is an app path, else builds one from the id in the link
	public String getAppPath() {
		// Example: link "shop/audio?id=42" lacks "/app/", so the result joins "/app/",
		// StorageUtil.folderName, "/audio/" and "42".
		if (!getLinkUrl().contains("/app/")) {
			return "/app/" + StorageUtil.folderName + "/audio/" + getIdFromLink();
		}
		return getLinkUrl();
	}

	public String getAppStoreProductId() {
		return appStoreProductId;
	}

	// Last path segment of the link URL, or "empty" when it cannot be read
	public String getLastLinkSegment() {
		try {
			// String.split drops trailing empty parts, so "/audio/123/" still yields "123"; a link
			// made only of slashes yields no parts and the index throws.
			String[] split = linkUrl.split("/");
			return split[split.length - 1];
		} catch (Exception e) {
		}
		// Reached when linkUrl is null or the split leaves no parts; callers then get the literal
		// text "empty".
		return "empty";
	}

	public String getSaleDate() {
		return saleDate;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getCategory() {
		return category;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getCoverUrl() {
		return coverUrl;

	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	@Override
	public List<AudioBookInfo> getList() {
		return widgets;
	}

	public String getName() {
		return name;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getTitle() {
		return title;
	}

	public String getFormat() {
		return format;
	}

	public double getGoogleMicroPrice() {
		return googleMicroPrice;
	}

	public boolean isFree() {
		return free;
	}

	public String getGooglePlayProductId() {
		// Null becomes "" here, as in getIconImageUrl and getPaysBuyProductId;
		// getAppStoreProductId returns null as read.
		return googlePlayProductId == null ? "" : googlePlayProductId;
	}

	public String getGooglePrice() {
		return googlePrice;
	}

	public String getHighlightedColor() {
		return highlightedColor;
	}

	public String getHighlightedText() {
		return highlightedText;
	}

	public String getIconImageUrl() {
		return iconImageUrl == null ? "" : iconImageUrl;
	}

	public int getLinkId() {
		// Parses the last link segment as an int: "/audio/123" gives 123, while "empty" or a
		// segment like "audio?id=42" throws NumberFormatException.
		return Integer.parseInt(getLastLinkSegment());
	}

	// Part of the link URL after "?id="
	public String getIdFromLink() {
		// Example: "/audio?id=42" has "?id=" at index 6, so the text from index 10, "42", is
		// returned; without "?id=" indexOf gives -1 and the result starts at index 3.
		return getLinkUrl().substring(getLinkUrl().indexOf("?id=") + 4, getLinkUrl().length());
	}

	public String getLanguage() {
		return language;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getNavigationHint() {
		return navigationHint;
	}

	@Override
	public void setList(List<AudioBookInfo> list) {
		widgets = list;
	}

	public int getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		// Nested widgets print through their own toString, so output grows with the tree; rank,
		// the highlight fields, matureContent, currency and otherPaymentMethods are left out.
		return "ObAudioBookInfo{" + "id=" + id + ", name='" + name + '\'' + ", autherName='" + authorName + '\'' + ", category='" + category + '\'' + ", publisher='" + publisher + '\'' + ", coverUrl='" + coverUrl + '\'' + ", samepleFileUrl='" + sampleFileUrl + '\'' + ", format='" + format + '\'' + ", language='" + language + '\'' + ", isFree=" + free
				+ ", audioSaleDate='" + saleDate + '\'' + ", price=" + price + ", description='" + description + '\'' + ", googlePlayProductId='" + googlePlayProductId + '\'' + ", appStoreProductId='" + appStoreProductId + '\'' + ", paysbuyProductId='" + paysBuyProductId + '\'' + ", title='" + title + '\'' + ", total=" + total + ", imageUrl='" + imageUrl + '\'' + ", linkUrl='"
				+ linkUrl + '\'' + ", navigationHint='" + navigationHint + '\'' + ", widgets=" + widgets + ", iconImageUrl='" + iconImageUrl
				+ '\'' + ", orderId=" + orderId + ", type=" + type + ", widgetsIncluded=" + widgetsIncluded +
				", googlePrice='" + googlePrice + '\'' + ", googleMicroPrice=" + googleMicroPrice + ", mPriceInfo=" + priceInfo
				+ ", isActiveSample=" + isActiveSample + '}';
	}

	public List<ProductMethod> getOtherPaymentMethods() {
		return otherPaymentMethods;
	}

	/**
	 * Returns an empty string when otherPaymentMethods was never set.
	 */
	public String getFirstPaymentProductId() {
		// The size check also covers an empty list, which returns "" just as a null one does.
		if (getOtherPaymentMethods() != null && getOtherPaymentMethods().size() > 0) {
			return getOtherPaymentMethods().get(0).getProductId();
		}
		return "";
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public String getPaysBuyProductId() {
		return paysBuyProductId == null ? "" : paysBuyProductId;
	}

	public int getPrice() {
		return price;
	}

	public String getPriceWithCurrency() {
		// Uses the int price field, not PriceInfo: price 99 with currency "USD" gives "99 USD",
		// and a null currency prints as "null".
		return getPrice() + " " + getCurrency();
	}

	/**
	 * Chooses in order: "Free" for free items, "N/A" when PriceInfo is missing or its price is 0,
	 * else PriceInfo's price to two decimals plus the currency.
	 */
	public String getFormattedPrice() {
		if (isFree()) {
			return "Free";
		}
		if (getPriceInfo() == null) {
			return "N/A";
		}
		if (getPriceInfo().getPrice() == 0) {
			return "N/A";
		}
		// String.format uses the default locale, so a price of 35.5 becomes "35.50" or "35,50"
		// depending on it.
		return String.format("%.2f", getPriceInfo().getPrice()) + " " + getCurrency();
	}

	/**
	 * Same guards in the same order as getFormattedPrice, but returns PriceInfo's own price text
	 * with no currency appended.
	 */
	public String getPriceText() {
		if (isFree()) {
			return "Free";
		}
		if (getPriceInfo() == null) {
			return "N/A";
		}
		if (getPriceInfo().getPrice() == 0) {
			return "N/A";
		}
		return getPriceInfo().getPriceText();
	}

	public String getFirstPaymentMethodName() {
		// Returns the method code of the first entry; an empty list gives "".
		if (getOtherPaymentMethods().size() > 0) {
			return getOtherPaymentMethods().get(0).getMethodCode();
		}
		return "";
	}
}
