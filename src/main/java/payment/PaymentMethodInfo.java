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

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }
}
