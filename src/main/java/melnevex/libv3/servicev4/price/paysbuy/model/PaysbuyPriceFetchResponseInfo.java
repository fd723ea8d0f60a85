/*
 * One priced product from the price response, filled by Gson from the keys shown.
 * PaysbuyPriceFetcher keys these entries by productCode and copies priceText and price onto the
 * matching search item; because price is an int, a missing key leaves it at 0.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

public class PaysbuyPriceFetchResponseInfo {
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("price")
    private int price;
    @SerializedName("priceText")
    private String priceText;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("purchaseCode")
    private String purchaseCode;


    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }
}
