/*
 * Gson model of a transaction result: a success flag, a message and a URI.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentTransactionInfo {
    @SerializedName("isSuccess")
    private boolean _isSuccess;
    public boolean isSuccess(){
        return _isSuccess;
    }

    @SerializedName("message")
    private String _message;
    public String getMessage(){
        return _message;
    }

    /**
     * The JSON key is "uri" while the field is named _url; getUri returns it unchanged.
     */
    @SerializedName("uri")
    private String _url;
    public String getUri(){
        return _url;
    }
}
