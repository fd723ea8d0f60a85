/*
 * Describes one back issue as Gson reads it from JSON. It carries store product ids per platform,
 * the issue code and head code, the cover URL, ISBN and dates, free and sample flags, print
 * length, read direction and a PDF content block reused from the magazine detail model. Each field
 * is private and exposed only through a getter, so a parsed instance is not changed through this
 * class. DetailBackIssueList collects items of this type under its items key.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPdfContentInfo;

public class DetailBackIssueInfo {

  @SerializedName("appleOnePriceProductId") private String appleOnePriceProductId;
  @SerializedName("appleProductId") private String appleProductId;
  @SerializedName("code") private String code;
  @SerializedName("coverImageUrl") private String coverImageUrl;
  @SerializedName("googleProductId") private String googleProductId;
  @SerializedName("isFree") private boolean isFree;
  @SerializedName("isGetSample") private boolean isGetSample;
  @SerializedName("isbn") private String isbn;
  @SerializedName("issueDate") private String issueDate;
  @SerializedName("name") private String name;
  @SerializedName("melnevexSaleDate") private String melnevexSaleDate;
  @SerializedName("pdfContentInfo") private MagazineDetailPdfContentInfo pdfContentInfo;
  /**
   * Numeric fields read 0 and boolean flags read false when their keys are missing from the JSON.
   */
  @SerializedName("printLength") private int printLength;
  @SerializedName("readDirection") private int readDirection;
  /**
   * The underscore names follow the JSON keys _HeadCode and _Id exactly, and their getters keep
   * the underscore too.
   */
  @SerializedName("_HeadCode") private String _HeadCode;
  @SerializedName("_Id") private int _Id;

  public String getAppleOnePriceProductId() {
    return appleOnePriceProductId;
  }

  public String getAppleProductId() {
    return appleProductId;
  }

  public String getCode() {
    return code;
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public String getGoogleProductId() {
    return googleProductId;
  }

  public boolean isFree() {
    return isFree;
  }

  public boolean isGetSample() {
    return isGetSample;
  }

  public String getIsbn() {
    return isbn;
  }

  public String getIssueDate() {
    return issueDate;
  }

  public String getName() {
    return name;
  }

  public String getMelnevexSaleDate() {
    return melnevexSaleDate;
  }

  public MagazineDetailPdfContentInfo getPdfContentInfo() {
    return pdfContentInfo;
  }

  public int getPrintLength() {
    return printLength;
  }

  public int getReadDirection() {
    return readDirection;
  }

  public String get_HeadCode() {
    return _HeadCode;
  }

  public int get_Id() {
    return _Id;
  }
}
