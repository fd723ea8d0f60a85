/*
 * Holds one product or widget from JSON, with description, image and link URLs, a price kept as
 * text and a title. Child entries of the same type nest under "widgets". The nested list starts
 * empty. getWidgets and getList return the same list, and setWidgets and setList both replace it,
 * so either pair can be used.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      Product Info 
 */

public class ProductInfo implements ListHolder<ProductInfo> {
	@JsonProperty("description")
	private String description;
	@JsonProperty("imageUrl")
	private String imageUrl;
	@JsonProperty("linkUrl")
	private String linkUrl;
	/**
	 * Kept as the raw string from the response; nothing here parses or formats it.
	 */
	@JsonProperty("price")
	private String price;
	@JsonProperty("title")
	private String title;
	@JsonProperty("widgets")
	private List<ProductInfo> widgets = new ArrayList<ProductInfo>();

	public String getDescription() {
		return description;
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

	public String getTitle() {
		return title;
	}

	public List<ProductInfo> getWidgets() {
		return widgets;
	}

	public void setDescription(String desp) {
		description = desp;
	}

	@Override
	public List<ProductInfo> getList() {
		return widgets;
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidgets(List<ProductInfo> data) {
		this.widgets = data;
	}

	@Override
	public void setList(List<ProductInfo> list) {
		widgets = list;
	}
}
