/*
 * Holds a publisher's id, name, image and links as read from JSON. getLibraryIssueInfo copies the
 * id, as text, and the name into UserLibraryInfo.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MagazineDetailPublisher  implements Serializable
{

	/**
	 * The id is an int, so a missing key gives 0, which getLibraryIssueInfo turns into "0".
	 */
	@SerializedName ("id")
	private int id;

	@SerializedName ("imageUrl")
	private String imageUrl;

	@SerializedName ("linkSortUrl")
	private String linkSortUrl;

	@SerializedName ("linkUrl")
	private String linkUrl;

	@SerializedName ("name")
	private String name;

	public int getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getLinkSortUrl()
	{
		return linkSortUrl;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public String getName()
	{
		return name;
	}
}
