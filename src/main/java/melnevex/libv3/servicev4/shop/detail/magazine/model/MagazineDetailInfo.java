/*
 * Holds one magazine's detail record as Gson reads it from JSON, with each field bound to its
 * @SerializedName key, and builds a UserLibraryInfo from it. getLibraryIssueInfo does this work.
 * It picks an issue through getAvailableIssue, copies names, codes and publisher data across, and
 * maps the content type to an item-type string with getItemTypeFromBuffet. It then sets an
 * issue-type number from the library object's own type checks. The class exposes no setters, so
 * its fields take their values only from deserialization.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class MagazineDetailInfo implements Serializable
{

	@SerializedName ("bestSellerRank")
	private int bestSellerRank;

	@SerializedName ("country")
	private String country;

	/**
	 * The price and its currency come from separate keys and are never combined here. A missing
	 * price reads as 0.
	 */
	@SerializedName ("coverPrice")
	private float coverPrice;

	@SerializedName ("coverPriceCurrency")
	private String coverPriceCurrency;

	/**
	 * This magazine-level code becomes the library magazine code. Each issue carries its own code
	 * as well.
	 */
	@SerializedName ("headCode")
	private String headCode;

	@SerializedName ("isFree")
	private boolean isFree;

	@SerializedName ("isMatureContent")
	private boolean isMatureContent;

	/**
	 * Either issue object may be absent from the JSON, and getAvailableIssue chooses between the
	 * two.
	 */
	@SerializedName ("issue")
	private MagazineDetailIssueInfo issue;

	@SerializedName ("language")
	private String language;

	@SerializedName ("latestIssue")
	private MagazineDetailIssueInfo latestIssue;

	@SerializedName ("magazineName")
	private String magazineName;

	@SerializedName ("primaryCategory")
	private MagazineDetailPrimaryCategory primaryCategory;

	/**
	 * Ranks are primitive ints, so a missing key reads as 0.
	 */
	@SerializedName ("primaryCategoryRank")
	private int primaryCategoryRank;

	@SerializedName ("publisher")
	private MagazineDetailPublisher publisher;

	@SerializedName ("secondaryCategory")
	private MagazineDetailSecondaryCategory secondaryCategory;

	@SerializedName ("secondaryCategoryRank")
	private int secondaryCategoryRank;

	@SerializedName ("summary")
	private String summary;

	/**
	 * Returns latestIssue when present, otherwise issue, otherwise null. For example, JSON holding
	 * only an issue key yields that issue. getLibraryIssueInfo takes its code, cover and title
	 * from this choice.
	 */
	public MagazineDetailIssueInfo getAvailableIssue()
	{
		if (getLastestIssue() != null)
		{
			return getLastestIssue();
		} else if (getIssue() != null)
		{
			return getIssue();
		}
		return null;
	}

	/**
	 * Needs a non-null contentType, a non-null publisher and an issue from getAvailableIssue; if
	 * any is missing, this throws NullPointerException. buffetPermissionLevel is copied unchanged,
	 * and the buffet and a-la-carte flags are always set false.
	 */
	public UserLibraryInfo getLibraryIssueInfo(ContentType contentType, int buffetPermissionLevel)
	{
		UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
		userLibraryInfo.setIsBuffet(false);
		userLibraryInfo.setIsALaCarte(false);
		userLibraryInfo.setMagazineName(getMagazineName());
		// getAvailableIssue only reads fields, so its three calls here all return the same issue
		// object.
		userLibraryInfo.setIssueCode(getAvailableIssue().getCode());
		userLibraryInfo.setCoverUrl(getAvailableIssue().getCoverImageUrl());
		userLibraryInfo.setMagazineCode(getHeadCode());
		userLibraryInfo.setPermissionLevel(buffetPermissionLevel);
		userLibraryInfo.setDisplayTitleReader(getAvailableIssue().getName());
		// The content type's int value chooses the item-type string. For example, a value of 5
		// gives Disney.
		userLibraryInfo.setItemType(getItemTypeFromBuffet(contentType.getIntValue()));
		userLibraryInfo.setIsMatureContent(isMatureContent());
		// String concatenation turns the int id into its decimal text, so 42 becomes "42".
		userLibraryInfo.setPublisherId(getPublisher().getId() + "");
		userLibraryInfo.setPublisherName(getPublisher().getName());
		// unmatched types fall back to the book issue type
		int issueType = 1;
		// The checks run in this order and the first one that holds sets the number. An item that
		// passes more than one check therefore gets the earliest match.
		if (userLibraryInfo.isBookType())
			issueType = 1;
		else if (userLibraryInfo.isMagazineType())
			issueType = 0;
		else if (userLibraryInfo.isNewsPaperType())
			issueType = 2;
		else if (userLibraryInfo.isAudioType())
			issueType = 3;
		else if (userLibraryInfo.isDisney())
			issueType = 5;
		else if (userLibraryInfo.isSkilllane())
			issueType = 8;
		userLibraryInfo.setMagazineIssueType(issueType);

		// support content
		userLibraryInfo.setSupportPdf(true);
		// All three support flags, PDF included, are constants that depend on no field or
		// argument.
		userLibraryInfo.setSupportEpub(false);
		userLibraryInfo.setSupportIxvavel(false);

		return userLibraryInfo;
	}

	//---------------------------------------------------------------------------------------------------------
	// Private Method
	//---------------------------------------------------------------------------------------------------------
	private MagazineDetailIssueInfo getIssue()
	{
		return issue;
	}

	/**
	 * Maps a numeric type to a name: 1 is Book, 2 Newspaper, 3 Audio, 5 Disney and 8 Skilllane.
	 * Every other value, such as 0, 4 or -1, falls to Magazine.
	 */
	private String getItemTypeFromBuffet(int buffetType)
	{
		switch (buffetType)
		{
			case 1:
				return "Book";
			case 2:
				return "Newspaper";
			case 3:
				return "Audio";
			case 5:
				return "Disney";
			case 8:
				return "Skilllane";
			default:
				return "Magazine";
		}
	}

	/**
	 * This getter is private, like getIssue, so outside code reaches either issue only through
	 * getAvailableIssue.
	 */
	private MagazineDetailIssueInfo getLastestIssue()
	{
		return latestIssue;
	}

	// - ALL Getter Method ------------------------------------------------------------------------
	public int getBestSellerRank()
	{
		return bestSellerRank;
	}

	public String getCountry()
	{
		return country;
	}

	public float getCoverPrice()
	{
		return coverPrice;
	}

	public String getCoverPriceCurrency()
	{
		return coverPriceCurrency;
	}

	public String getHeadCode()
	{
		return headCode;
	}

	public boolean isFree()
	{
		return isFree;
	}

	public boolean isMatureContent()
	{
		return isMatureContent;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getMagazineName()
	{
		return magazineName;
	}

	public MagazineDetailPrimaryCategory getPrimaryCategory()
	{
		return primaryCategory;
	}

	public int getPrimaryCategoryRank()
	{
		return primaryCategoryRank;
	}

	public MagazineDetailPublisher getPublisher()
	{
		return publisher;
	}

	public MagazineDetailSecondaryCategory getSecondaryCategory()
	{
		return secondaryCategory;
	}

	public int getSecondaryCategoryRank()
	{
		return secondaryCategoryRank;
	}

	public String getSummary()
	{
		return summary;
	}
}
