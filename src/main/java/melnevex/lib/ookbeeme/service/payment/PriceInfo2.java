package melnevex.lib.ookbeeme.service.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Price Info response
 */
public class PriceInfo2 {
    /**
     * Uses Jackson annotations, unlike the other models here. Either entry may be null if it is
     * missing from the response.
     */
    @JsonProperty("price")
    private PurchasableItem price;
    @JsonProperty("priceRecurring")
    private PurchasableItem priceRecurring;

    /**
     * Instantiates a new Price info 2.
     */
    public PriceInfo2() {
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public PurchasableItem getPrice() {
        return this.price;
    }

    /**
     * Gets price recurring.
     *
     * @return the price recurring
     */
    public PurchasableItem getPriceRecurring() {
        return this.priceRecurring;
    }
}
