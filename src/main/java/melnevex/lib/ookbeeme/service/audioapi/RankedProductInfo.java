/*
 * Holds one ranked product entry from JSON: author, description, image and link URLs, price as
 * text, title, sale date, rank and the two store product ids. Child entries of the same type nest
 * under "widgets". getList and getWidgets return the same list, and setList and setWidgets both
 * replace it. Only the Google Play id getter substitutes "" for a missing value; the App Store id
 * is returned as read, possibly null.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class RankedProductInfo implements ListHolder<RankedProductInfo> {
	/**
	 * The JSON key is spelled "autherName" and must match the response exactly; AudioBookInfo
	 * reads "authorName" instead.
	 */
	@JsonProperty("autherName")
	private String authorName;
	@JsonProperty("description")
	private String description;
	@JsonProperty("imageUrl")
	private String imageUrl;
	@JsonProperty("linkUrl")
	private String linkUrl;
	@JsonProperty("price")
	private String price;
	@JsonProperty("title")
	private String title;
	@JsonProperty("widgets")
	private List<RankedProductInfo> widgets = new ArrayList<RankedProductInfo>();
	/**
	 * Sale date is kept as the raw string; no date parsing happens here.
	 */
	@JsonProperty("saleDate")
	private String saleDate;
	/**
	 * Stays 0 when the response omits the rank.
	 */
	@JsonProperty("rank")
	private int rank;
	@JsonProperty("appStoreProductId")
	private String appStoreProductId;
	@JsonProperty("googlePlayProductId")
	private String googlePlayProductId;

	public String getAppStoreProductId() {
		return appStoreProductId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getDescription() {
		return description;
	}

	public String getGooglePlayProductId() {
		return googlePlayProductId == null ? "" : googlePlayProductId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public List<RankedProductInfo> getList() {
		return widgets;
	}

	public int getRank() {
		return rank;
	}

	public String getSaleDate() {
		return saleDate;
	}

	public String getTitle() {
		return title;
	}

	public List<RankedProductInfo> getWidgets() {
		return widgets;
	}

	public void setAppStoreProductId(String appStoreProductId) {
		this.appStoreProductId = appStoreProductId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setDescription(String desp) {
		description = desp;
	}

	public void setGooglePlayProductId(String id) {
		googlePlayProductId = id;
	}

	public void setImageUrl(String image) {
		this.imageUrl = image;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public void setList(List<RankedProductInfo> list) {
		widgets = list;
	}

	public void setSaleDate(String saleDate) {
		this.saleDate = saleDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Assigns the caller's list itself, so later changes to it show through getWidgets and
	 * getList.
	 */
	public void setWidgets(List<RankedProductInfo> data) {
		this.widgets = data;
	}
}
