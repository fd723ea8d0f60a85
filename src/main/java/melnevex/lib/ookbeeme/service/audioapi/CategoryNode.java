/*
 * A node in a category tree read by Jackson. Each node carries image, link and icon URLs and a
 * title, and its children sit under the "subCate" key as further CategoryNode objects. getList and
 * setList expose those children through ListHolder, so the tree can be walked to any depth.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class CategoryNode implements ListHolder<CategoryNode> {
	@JsonProperty("imageUrl")
	private String imageUrl;

	@JsonProperty("linkUrl")
	private String linkUrl;

	@JsonProperty("iconImageUrl")
	private String iconImageUrl;

	@JsonProperty("title")
	private String title;
	
	/**
	 * Starts empty, so a node with no "subCate" key reports no children rather than null; setList
	 * can still store null here.
	 */
	@JsonProperty("subCate")
	private List<CategoryNode> subCategories = new ArrayList<CategoryNode>();

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	@Override
	public List<CategoryNode> getList() {
		return this.subCategories;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void setList(List<CategoryNode> list) {
		this.subCategories = list;
		
	}
}
