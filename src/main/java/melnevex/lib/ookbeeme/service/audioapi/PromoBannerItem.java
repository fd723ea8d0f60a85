/*
 * A promo banner item read by Jackson, with a description, image and link URLs, a title and a
 * textual price. Child items of the same type are stored under "widgets" and reached through the
 * ListHolder methods getList and setList.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class PromoBannerItem implements ListHolder<PromoBannerItem> {

	@JsonProperty("description")
	private String description;

	@JsonProperty("imageUrl")
	private String imageUrl;

	@JsonProperty("linkUrl")
	private String linkUrl;
	
	@JsonProperty("title")
	private String title;

	@JsonProperty("price")
	private String price;

	/**
	 * Starts as an empty list, so an item lacking "widgets" yields no children instead of null;
	 * setList can replace it with any list, null included.
	 */
	@JsonProperty("widgets")
	private List<PromoBannerItem> widgets = new ArrayList<PromoBannerItem>();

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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	@Override
	public List<PromoBannerItem> getList() {
		return this.widgets;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setList(List<PromoBannerItem> list) {
		this.widgets = list;
		
	}
}
