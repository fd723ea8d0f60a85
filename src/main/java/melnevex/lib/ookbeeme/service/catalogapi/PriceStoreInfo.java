package melnevex.lib.ookbeeme.service.catalogapi;

import java.io.Serializable;

/**
 * A store price of a package as the billing service quotes it: the package it is for, the
 * store's own SKU, the amount in the currency's unit and its display text.
 */
public class PriceStoreInfo implements Serializable {
    private String productId;
    private String skuFromGoogle;
    private double price;
    private String priceCurrency;
    private String priceDisplayText;

    /** The package the price is for. */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** The billing service's SKU of the package. */
    public String getSkuFromGoogle() {
        return skuFromGoogle;
    }

    public void setSkuFromGoogle(String skuFromGoogle) {
        this.skuFromGoogle = skuFromGoogle;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setPriceDisplayText(String priceDisplayText) {
        this.priceDisplayText = priceDisplayText;
    }
}
