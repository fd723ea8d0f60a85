/*
 * Gson model of an iPay payment response: a success flag, a message and the URL to open for the
 * payment request; a missing flag stays false.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class iPayPaymentInfo {

    @SerializedName("isSuccess")
    private boolean isSuccess;
    public boolean isSuccess(){
        return isSuccess;
    }

    @SerializedName("message")
    private String message;
    public String getMessage(){
        return message;
    }

    @SerializedName("requestPaymentUrl")
    private String requestPaymentUrl;
    public String getRequestPaymentUrl(){
        return requestPaymentUrl;
    }
}
