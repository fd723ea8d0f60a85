package authservice;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a token exchange: the app asking, the token it holds and, for a sign-in, the device it
 * runs on.
 */
public class TokenRequest {

    @SerializedName("appCode")
    private String appCode;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("deviceName")
    private String deviceName;

    public TokenRequest() {
    }

    public TokenRequest(String appCode, String accessToken) {
        this.appCode = appCode;
        this.accessToken = accessToken;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
