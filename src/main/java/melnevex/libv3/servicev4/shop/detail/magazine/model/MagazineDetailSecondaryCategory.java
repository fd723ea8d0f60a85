/*
 * Holds a secondary category's id, name, images and links, which are the same keys as the primary
 * category. MagazineDetailInfo reads this object through getSecondaryCategory and keeps the rank
 * apart as secondaryCategoryRank.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MagazineDetailSecondaryCategory implements Serializable
{

	@SerializedName ("iconImage")
	private String iconImage;

	/**
	 * The id is an int, so a missing key reads as 0.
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

	public String getIconImage()
	{
		return iconImage;
	}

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
