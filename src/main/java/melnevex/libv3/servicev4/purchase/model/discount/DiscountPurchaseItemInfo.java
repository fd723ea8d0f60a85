/*
 * Model of one item in a discount calculation, used in two directions. Gson fills it from a
 * response with prices, messages and a product id. Callers can also build one with the
 * three-argument constructor and pass a list of them to DiscountPaymentRequest.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

public class DiscountPurchaseItemInfo {
    @SerializedName("purchaseCode")
    private String purchaseCode;

    @SerializedName("productId")
    private String productId;

    @SerializedName("type")
    private String type;

    @SerializedName("itemMessage")
    private String itemMessage;

    @SerializedName("paymentMethod")
    private String paymentMethod;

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

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getItemMessage() {
        return itemMessage;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getType() {
        return type;
    }

    /**
     * The no-argument constructor keeps the type creatable without arguments alongside the
     * three-argument one, and Gson uses it when it builds instances before setting fields.
     */
    public DiscountPurchaseItemInfo(){}

    /**
     * Sets only the identifying fields. productId, itemMessage and currencyCode stay null, and all
     * three prices stay 0.0.
     */
    public DiscountPurchaseItemInfo(String purchaseCode, String type, String paymentMethod) {
        this.purchaseCode = purchaseCode;
        this.type = type;
        this.paymentMethod = paymentMethod;
    }
}
