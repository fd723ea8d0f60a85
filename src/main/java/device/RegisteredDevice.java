package device;

import com.google.gson.annotations.SerializedName;

/**
 * A device registered to the user's account, as the device manager lists it: its id (the device
 * class the account service files it under) and name, the device's own id and the id the app
 * registered it with, which the account service takes to remove it.
 */
public class RegisteredDevice {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("appId")
    private String appId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }
}
