/*
 * One product entry in a price request, serialized by Gson under the names productId, type and
 * paymentMethod. toPaysbuyRequestInfo sets type to "audio", "skilllane" or "book".
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

public class PaysbuyPriceFetchRequestInfo {
    @SerializedName("productId")
    private String productId;
    @SerializedName("type")
    private String type;
    @SerializedName("paymentMethod")
    private String paymentMethod;


    public PaysbuyPriceFetchRequestInfo(String productId, String type, String paymentMethod) {
        this.productId = productId;
        this.type = type;
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }
}
