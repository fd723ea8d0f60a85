/*
 * Describes one magazine issue as Gson reads it from JSON, with each field mapped to its
 * @SerializedName key and exposed through a read-only getter. MagazineDetailInfo holds up to two
 * of these. It reads code, coverImageUrl and name from whichever one getAvailableIssue picks. The
 * store product ids, sale flags, PDF content block and parent book entries are kept here only for
 * reading through their getters.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;

public class MagazineDetailIssueInfo implements Serializable {
    @SerializedName("appleOnePriceProductId")
    private String appleOnePriceProductId;

    @SerializedName("appleProductId")
    private String appleProductId;

    /**
     * Identifies this issue and becomes the library issue code. The magazine-level code arrives
     * separately under the _HeadCode key.
     */
    @SerializedName("code")
    private String code;

    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    @SerializedName("googleProductId")
    private String googleProductId;

    /**
     * The flags are primitive booleans, so any key absent from the JSON reads as false.
     */
    @SerializedName("isDisplayAds")
    private boolean isDisplayAds;

    @SerializedName("isFree")
    private boolean isFree;

    @SerializedName("isFreeBackIssue")
    private boolean isFreeBackIssue;

    @SerializedName("isFreemium")
    private boolean isFreemium;

    @SerializedName("isGetSample")
    private boolean isGetSample;

    @SerializedName("isMarker")
    private boolean isMarker;

    @SerializedName("isbn")
    private String isbn;

    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("name")
    private String name;

    @SerializedName("melnevexSaleDate")
    private String melnevexSaleDate;

    /**
     * The list starts empty so that getParent returns an empty list rather than null when the key
     * is absent. Gson keeps field initializers when it builds the object through the no-arg
     * constructor.
     */
    @SerializedName("parent")
    private List<BookDetailParentBook> parent = new ArrayList<>();

    @SerializedName("pdfContentInfo")
    private MagazineDetailPdfContentInfo pdfContentInfo;

    /**
     * Both ints default to 0 when their keys are missing.
     */
    @SerializedName("printLength")
    private int printLength;

    @SerializedName("readDirection")
    private int readDirection;

    @SerializedName("_HeadCode")
    private String _HeadCode;

    @SerializedName("_Id")
    private int _Id;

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

    /**
     * Returns the _HeadCode field, because the getter's name drops the underscore.
     */
    public String getHeadCode() {
        return _HeadCode;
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

    public List<BookDetailParentBook> getParent() {
        return parent;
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

    /**
     * Keeps the underscore so that it matches the _Id field and its JSON key.
     */
    public int get_Id() {
        return _Id;
    }

    public boolean isDisplayAds() {
        return isDisplayAds;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isFreeBackIssue() {
        return isFreeBackIssue;
    }

    public boolean isFreemium() {
        return isFreemium;
    }

    public boolean isGetSample() {
        return isGetSample;
    }

    public boolean isMarker() {
        return isMarker;
    }
}
