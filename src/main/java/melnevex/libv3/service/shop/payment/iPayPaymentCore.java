package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper for an iPay payment request; payload is under "data".
 */
public class iPayPaymentCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private iPayPaymentInfo _result;

    public iPayPaymentInfo getResult() {
        return _result;
    }
}
