/*
 * Auth request pairing a device id with a device code, with an AuthRefreshResponse as its reply
 * type. deviceCode stays null until setDeviceCode is called after construction.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;
import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;

public class DeviceAuthorizationRequest extends BaseAuthRequest<AuthRefreshResponse> {

    private String deviceCode;
    private String deviceId;


    public DeviceAuthorizationRequest(String url, String deviceId) {
        super();
        this.deviceId = deviceId;
    }



    public void setDeviceCode(String deviceCode ) {
        this.deviceCode = deviceCode;
    }

}
