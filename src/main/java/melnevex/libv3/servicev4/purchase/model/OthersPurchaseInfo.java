/*
 * Holds one alternative payment option that Gson parses from JSON: title, image, purchase code,
 * currency, price as a number and as text, tax details and a list of local payment channels. Every
 * field is private and has only a getter, so values come in only through deserialization and stay
 * fixed afterward.
 */
package melnevex.libv3.servicev4.purchase.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;

public class OthersPurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("purchaseCode")
    private String purchaseCode;

    @SerializedName("promotionText")
    private String promotionText;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("issueAmount")
    private int issueAmount;

    @SerializedName("method")
    private String method;

    /**
     * Stays 0 when the key is absent; priceText is a separate string and is not derived from this
     * number.
     */
    @SerializedName("price")
    private float price;

    @SerializedName("taxInclude")
    private taxIncludeInfo taxInclude;

    @SerializedName("priceText")
    private String priceText;

    /**
     * Has no initializer, so it stays null when the JSON has no channel key.
     */
    @SerializedName("channel")
    private List<OthersLocalPaymentChannelInfo> channel;

    /**
     * Returns the held list itself, not a copy, so a caller's changes to it show up in this
     * object.
     */
    public List<OthersLocalPaymentChannelInfo> getChannel() {
        return channel;
    }

    public OthersPurchaseInfo() {
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getMethod() {
        return method;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public taxIncludeInfo getTaxInclude() {
        return taxInclude;
    }

    public String getTitle() {
        return title;
    }
}
