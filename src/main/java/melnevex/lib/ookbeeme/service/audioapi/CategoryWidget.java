/*
 * A node in a widget tree read by Jackson. Each widget has image, link and icon URLs, a title, a
 * position and a follow-hidden flag, with child widgets under the "widgets" key. ListHolder's
 * getList and setList work on those children, and hasChildren tests whether any exist.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class CategoryWidget  implements ListHolder<CategoryWidget> {

	@JsonProperty("imageUrl")
	private String imageUrl;

	@JsonProperty("linkUrl")
	private String linkUrl;

	@JsonProperty("iconImageUrl")
	private String iconImageUrl;

	@JsonProperty("title")
	private String title;
	
	@JsonProperty("widgets")
	private List<CategoryWidget> widgets = new ArrayList<CategoryWidget>();

	@JsonProperty("isFollowHidden")
	private boolean followHidden;

	@JsonProperty("position")
	private int position;

	public boolean isFollowHidden() {
		return followHidden;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Checks for null as well as empty, because setList may store null. It returns true only when
	 * at least one child is present.
	 */
	public boolean hasChildren() {
		return widgets != null && !widgets.isEmpty();
	}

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
	public List<CategoryWidget> getList() {
		return this.widgets;
	}


	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void setList(List<CategoryWidget> list) {
		this.widgets = list;
		
	}
}
