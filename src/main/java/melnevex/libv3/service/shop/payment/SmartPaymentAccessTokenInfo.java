/*
 * Gson model of an access-token result: sandbox and success flags, a message, and the token with
 * its type, expiry and msisdn, all kept exactly as the strings the JSON gives.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentAccessTokenInfo {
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
    /**
     * The expiry stays a raw string with no date parsing, and it is read through
     * getExpireTokenTime, whose name differs from the "expireDateTime" key.
     */
    @SerializedName("expireDateTime")
    private String mExpireDateTime;
    public String getExpireTokenTime(){
        return mExpireDateTime;
    }
    @SerializedName("msisdn")
    private String mMsisdn;
    public String getMsisdn(){
        return mMsisdn;
    }
    @SerializedName("token")
    private String mToken;
    public String getToken(){
        return mToken;
    }
    @SerializedName("tokenType")
    private String mTokenType;
    public String getTokenType(){
        return mTokenType;
    }
}
