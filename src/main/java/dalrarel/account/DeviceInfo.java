/*
 * One authorized device as read from JSON. Each private field is bound through @JsonProperty to
 * the key of the same name. There are no setters and only the default constructor, so values come
 * from a JSON binder. Dates and platform are kept as raw strings without parsing.
 */
package dalrarel.account;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceInfo {
    @JsonProperty("deviceId")
    private String deviceId;
    @JsonProperty("deviceLocalId")
    private String deviceLocalId;
    @JsonProperty("deviceClass")
    private String deviceClass;
    @JsonProperty("deviceClassText")
    private String deviceClassText;
    @JsonProperty("deviceLocalIdText")
    private String deviceLocalIdText;
    @JsonProperty("displayName")
    private String displayName;
    @JsonProperty("dateCreated")
    private String dateCreated;
    @JsonProperty("devicePlatform")
    private String devicePlatform;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceClassText() {
        return deviceClassText;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLocalId() {
        return deviceLocalId;
    }

    public String getDeviceLocalIdText() {
        return deviceLocalIdText;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDisplayName() {
        return displayName;
    }
}
