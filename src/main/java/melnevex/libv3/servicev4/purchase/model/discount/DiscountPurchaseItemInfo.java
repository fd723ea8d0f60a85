package melnevex.libv3.servicev4.purchase.model.discount;

import k5.c_2;

/**
 * One purchasable item in a discount call, used both parsed from the response and built locally
 * for a request.
 */
public class DiscountPurchaseItemInfo {
    @c_2("purchaseCode")
    private String purchaseCode;

    @c_2("productId")
    private String productId;

    @c_2("type")
    private String type;

    @c_2("itemMessage")
    private String itemMessage;

    @c_2("paymentMethod")
    private String paymentMethod;

    @c_2("originalPrice")
    private double originalPrice;

    @c_2("price")
    private double price;

    @c_2("discountPrice")
    private double discountPrice;

    @c_2("currencyCode")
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
     * A no-argument constructor is kept so the JSON mapper can create the object before filling
     * fields.
     */
    public DiscountPurchaseItemInfo(){}

    /**
     * Prices, product id and message stay at their defaults (zero or null) for items built this
     * way.
     */
    public DiscountPurchaseItemInfo(String purchaseCode, String type, String paymentMethod) {
        this.purchaseCode = purchaseCode;
        this.type = type;
        this.paymentMethod = paymentMethod;
    }
}
