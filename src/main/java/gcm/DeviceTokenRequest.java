package gcm;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a push device-token registration: the token the push service gave this device.
 */
public class DeviceTokenRequest {

    @SerializedName("deviceToken")
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
