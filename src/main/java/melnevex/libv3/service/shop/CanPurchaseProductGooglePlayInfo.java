/*
 * Carries the outcome of a Google Play purchase check: a message, a success flag, a result code
 * and a __type string bound to the JSON keys message, isSuccess, ResultCode and __type. There are
 * no setters, so the values come only from deserialization.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CanPurchaseProductGooglePlayInfo implements Serializable {

    @SerializedName("message")
    private String Message;

    @SerializedName("isSuccess")
    private boolean IsSuccess;

    @SerializedName("ResultCode")
    private int ResultCode;

    @SerializedName("__type")
    private String __type;

    public CanPurchaseProductGooglePlayInfo()
    {

    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public String getType() {
        return __type;
    }
}
