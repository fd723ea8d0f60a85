/*
 * Holds a primary category's id, name, images and links as Gson reads them from JSON.
 * MagazineDetailInfo exposes this object through getPrimaryCategory and keeps the rank apart as
 * primaryCategoryRank.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MagazineDetailPrimaryCategory implements Serializable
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
