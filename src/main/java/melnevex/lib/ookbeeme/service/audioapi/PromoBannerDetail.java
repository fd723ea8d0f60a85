/*
 * A promo banner entry read by Jackson, holding a description, image and link URLs, a title and a
 * price kept as text. Nested entries of the same type sit under "widgets", and getList and setList
 * give ListHolder access to that nested list.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class PromoBannerDetail  implements ListHolder<PromoBannerDetail>  {

	@JsonProperty("description")
	private String description;

	@JsonProperty("imageUrl")
	private String imageUrl;

	@JsonProperty("linkUrl")
	private String linkUrl;

	@JsonProperty("title")
	private String title;
 
	/**
	 * The price arrives as a string, so it is passed through exactly as received, with no number
	 * formatting.
	 */
	@JsonProperty("price")
	private String price;

	/**
	 * Starts empty, so an entry without "widgets" has an empty list rather than null.
	 */
	@JsonProperty("widgets")
	private List<PromoBannerDetail> widgets = new ArrayList<PromoBannerDetail>();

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
	public List<PromoBannerDetail> getList() {
		return this.widgets;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void setList(List<PromoBannerDetail> list) {
		this.widgets = list;
		
	}
}
