package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper for a payment or can-purchase request; payload is under "data".
 */
public class PaymentResultCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private PaymentResultInfo _result;

    public PaymentResultInfo getResult() {
        return _result;
    }
}
