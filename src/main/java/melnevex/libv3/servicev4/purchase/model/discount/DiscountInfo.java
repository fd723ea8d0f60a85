/*
 * Read-only Gson model of a discount result. It holds a success flag and message, the list of
 * priced items, the list of excepted items, the overall original, final and discount prices, and a
 * currency code. Gson fills each field from the key in its annotation. An absent price reads as
 * 0.0, an absent flag as false, and an absent string or list as null.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DiscountInfo {
    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("message")
    private String message;

    /**
     * The getter returns this list itself rather than a copy, so changes made through it show up
     * in this object.
     */
    @SerializedName("purchaseItems")
    private List<DiscountPurchaseItemInfo> purchaseItemsInfoList;

    @SerializedName("exceptionItems")
    private List<DiscountExceptionItemInfo> discountExceptionItemInfoList;

    @SerializedName("originalPrice")
    private double originalPrice;

    @SerializedName("price")
    private double price;

    @SerializedName("discountPrice")
    private double discountPrice;

    @SerializedName("currencyCode")
    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<DiscountExceptionItemInfo> getDiscountExceptionItemInfoList() {
        return discountExceptionItemInfoList;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getMessage() {
        return message;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public List<DiscountPurchaseItemInfo> getPurchaseItemsInfoList() {
        return purchaseItemsInfoList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
