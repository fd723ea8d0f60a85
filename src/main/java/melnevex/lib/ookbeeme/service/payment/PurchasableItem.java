package melnevex.lib.ookbeeme.service.payment;

import java.io.Serializable;

/**
 * Purchasable item response
 */
public class PurchasableItem implements Serializable {

    /**
     * Field names map directly to JSON keys. Any field missing from the response stays null, or 0
     * and false for primitives.
     */
    @com.google.gson.annotations.SerializedName("productCode")
    private String productCode;
    @com.google.gson.annotations.SerializedName("purchaseCode")
    private String purchaseCode;

    @com.google.gson.annotations.SerializedName("description")
    private String description;
    /**
     * The text fields hold display strings from the server, so the client does not format them
     * from price.
     */
    @com.google.gson.annotations.SerializedName("priceText")
    private String priceText;
    @com.google.gson.annotations.SerializedName("promotionText")
    private String promotionText;
    @com.google.gson.annotations.SerializedName("promotionTextStrike")
    private String promotionTextStrike;
    /**
     * Decides whether the promotion and discount texts apply. The client does not derive it from
     * the prices.
     */
    @com.google.gson.annotations.SerializedName("isPromotionPrice")
    private boolean isPromotionPrice;
    @com.google.gson.annotations.SerializedName("fullPriceText")
    private String fullPriceText;
    @com.google.gson.annotations.SerializedName("discountPriceText")
    private String discountPriceText;

    @com.google.gson.annotations.SerializedName("price")
    private double price;
    @com.google.gson.annotations.SerializedName("currencyCode")
    private String currencyCode;
    @com.google.gson.annotations.SerializedName("subscriptionLength")
    private int subscriptionLength;
    @com.google.gson.annotations.SerializedName("paymentUrl")
    private String paymentUrl;

    /**
     * Keeping this fixed lets objects serialized earlier still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = -8536408572588435756L;

    /**
     * Instantiates a new Purchasable item.
     */
    public PurchasableItem() {
    }

    /**
     * Gets product code.
     *
     * @return the product code
     */
    public String getProductCode() {
        return this.productCode;
    }

    /**
     * Gets purchase code.
     *
     * @return the purchase code
     */
    public String getPurchaseCode() {
        return this.purchaseCode;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Gets price text.
     *
     * @return the price text
     */
    public String getPriceText() {
        return this.priceText;
    }

    /**
     * Gets promotion text.
     *
     * @return the promotion text
     */
    public String getPromotionText() {
        return this.promotionText;
    }

    /**
     * Gets promotion text strike.
     *
     * @return the promotion text strike
     */
    public String getPromotionTextStrike() {
        return promotionTextStrike;
    }

    /**
     * Is promotion price boolean.
     *
     * @return the boolean
     */
    public boolean isPromotionPrice() {
        return this.isPromotionPrice;
    }

    /**
     * Gets full price text.
     *
     * @return the full price text
     */
    public String getFullPriceText() {
        return this.fullPriceText;
    }

    /**
     * Gets discount price text.
     *
     * @return the discount price text
     */
    public String getDiscountPriceText() {
        return this.discountPriceText;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public double getPrice() {
        return this.price;
    }

    /**
     * Gets currency code.
     *
     * @return the currency code
     */
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    /**
     * Gets subscription length.
     *
     * @return the subscription length
     */
    public int getSubscriptionLength() {
        return this.subscriptionLength;
    }

    /**
     * Gets payment url.
     *
     * @return the payment url
     */
    public String getPaymentUrl() {
        return this.paymentUrl;
    }
}
