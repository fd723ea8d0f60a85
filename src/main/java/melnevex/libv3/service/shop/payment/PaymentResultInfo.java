package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a payment request: whether it went through, the server's message, and the URL of
 * the payment page to open.
 */
public class PaymentResultInfo {

    @SerializedName("isSuccess")
    private boolean _isSuccess;

    @SerializedName("message")
    private String _message;

    @SerializedName("url")
    private String _url;

    public boolean isSuccess() {
        return _isSuccess;
    }

    public String getMessage() {
        return _message;
    }

    public String getUrl() {
        return _url;
    }
}
