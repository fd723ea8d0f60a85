package payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payment method an item can be bought with besides the store's: its id and name.
 */
public class PaymentMethodInfo implements Serializable {

    @SerializedName("paymentMethodId")
    private String paymentMethodId;
    @SerializedName("paymentMethodName")
    private String paymentMethodName;
    @SerializedName("productId")
    private String productId;

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    /** The store product the method sells the item as. */
    public String getProductId() {
        return productId;
    }
}
