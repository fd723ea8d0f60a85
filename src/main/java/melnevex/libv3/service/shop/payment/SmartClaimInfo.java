/*
 * Gson model of a claim result holding sandbox and success flags and a message; a flag whose key
 * is missing from the JSON stays false.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartClaimInfo {
    @SerializedName("isSandbox")
    private boolean mIsSandbox;
    public boolean isSandbox(){
        return mIsSandbox;
    }
    @SerializedName("isSuccess")
    private boolean mIsSuccess;
    public boolean isSuccess(){
        return mIsSuccess;
    }
    @SerializedName("message")
    private String mMessage;
    public String getMessage(){
        return mMessage;
    }
}
