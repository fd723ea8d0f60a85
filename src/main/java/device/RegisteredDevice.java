package device;

import com.google.gson.annotations.SerializedName;

/**
 * A device registered to the user's account, as the device manager lists it: its id and
 * name, the device's own id and the app it was registered from.
 */
public class RegisteredDevice {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("appId")
    private String appId;

    public int getId() {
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
