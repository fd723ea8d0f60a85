/*
 * Holds one promotion entry read from JSON, with each private field bound to a server key through
 * SerializedName and exposed through a getter. There are no setters, so values come only from
 * deserialization or Java serialization, and the empty constructor leaves every field null or 0.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GetPromotionInfo implements Serializable {

	private static final long serialVersionUID = -1071727463689924607L;

	@SerializedName("AppCode")
	private String _appcode;
	
	/**
	 * Created and expiry dates arrive as raw strings under the CreatDate and ExpiredDate keys and
	 * are never parsed in this class.
	 */
	@SerializedName("CreatDate")
	private String _creatdate;
	
	@SerializedName("Detail")
	private String _detail;
	
	@SerializedName("ExpiredDate")
	private String _expireddate;
	
	/**
	 * Width and height stay 0 when their keys are absent, so callers cannot tell a missing size
	 * from a zero one.
	 */
	@SerializedName("ImageHeight")
	private int _imageheight;
	
	@SerializedName("ImageUrl")
	private String _imageurl;
	
	@SerializedName("ImageWidth")
	private int _imagewidth;
	
	@SerializedName("LinkUrl")
	private String _linkurl;
	
	@SerializedName("OrderId")
	private int _orderid;
	
	@SerializedName("PromotionId")
	private int _promotionid;
	
	/**
	 * The Spacial fields form a second set of caption, texts, images and link. The getter names
	 * follow the key spelling, but only the SerializedName strings decide which response keys are
	 * matched.
	 */
	@SerializedName("SpacialCaption")
	private String _spacialcaption;
	
	@SerializedName("SpacialCenterSmallText")
	private String _spacialcentersmalltext;
	
	@SerializedName("SpacialCenterText")
	private String _spacialcentertext;
	
	@SerializedName("SpacialLeftImageUrl")
	private String _spacialleftimageurl;
	
	@SerializedName("SpacialLinkUrl")
	private String _spaciallinkurl;
	
	@SerializedName("SpacialRightImageUrl")
	private String _spacialrightimageurl;
	
	@SerializedName("SubTitle")
	private String _subtitle;
	
	@SerializedName("Subject")
	private String _subject;
	
	@SerializedName("Title")
	private String _title;
	
	public GetPromotionInfo()
	{
		
	}

	public String getAppcode() {
		return _appcode;
	}

	public String getCreatDate() {
		return _creatdate;
	}

	public String getDetail() {
		return _detail;
	}

	public String getExpiredDate() {
		return _expireddate;
	}

	public int getImageHeight() {
		return _imageheight;
	}

	public String getImageUrl() {
		return _imageurl;
	}

	public int getImageWidth() {
		return _imagewidth;
	}

	public String getLinkUrl() {
		return _linkurl;
	}

	public int getOrderId() {
		return _orderid;
	}

	public int getPromotionId() {
		return _promotionid;
	}

	public String getSpacialCaption() {
		return _spacialcaption;
	}

	public String getSpacialCenterSmallText() {
		return _spacialcentersmalltext;
	}

	public String getSpacialCenterText() {
		return _spacialcentertext;
	}

	public String getSpacialLeftImageUrl() {
		return _spacialleftimageurl;
	}

	public String getSpacialLinkUrl() {
		return _spaciallinkurl;
	}

	public String getSpacialRightImageUrl() {
		return _spacialrightimageurl;
	}

	public String getSubTitle() {
		return _subtitle;
	}

	public String getSubject() {
		return _subject;
	}

	public String getTitle() {
		return _title;
	}
}
