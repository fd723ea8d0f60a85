package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;

/**
 * Request body of a discount price query: the sales channel and request code, the discount codes
 * to apply, the items of the cart group and their total before the discount.
 */
public class RequestPriceDiscountBody {
    @SerializedName("channel")
    private String channel;
    @SerializedName("requestCode")
    private String requestCode;
    @SerializedName("discountCodes")
    private List<String> discountCodes;
    @SerializedName("items")
    private List<DiscountPurchaseItemInfo> items;
    @SerializedName("totalPrice")
    private float totalPrice;

    public RequestPriceDiscountBody(String channel, String requestCode, List<String> discountCodes, List<DiscountPurchaseItemInfo> items, float totalPrice) {
        this.channel = channel;
        this.requestCode = requestCode;
        this.discountCodes = discountCodes;
        this.items = items;
        this.totalPrice = totalPrice;
    }
}
