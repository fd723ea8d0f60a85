/*
 * Auth request expecting an AccountRequestResult. The device id is set at construction, and the
 * device code stays null until setDeviceCode is called.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;
import melnevex.lib.ookbeeme.service.userapi.account.AccountRequestResult;

public class DeviceAuthorizationAccountRequest extends BaseAuthRequest<AccountRequestResult> {

    private String deviceCode;
    private String deviceId;


    public DeviceAuthorizationAccountRequest( String url, String deviceId ) {
        super();
        this.deviceId = deviceId;
    }


    public void setDeviceCode( String deviceCode ) {
        this.deviceCode = deviceCode;
    }

}
