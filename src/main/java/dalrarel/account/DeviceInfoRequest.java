package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to DeviceInfoService; constructor only calls super.
 */
public class DeviceInfoRequest extends ServiceBase<DeviceInfoService> {

    public DeviceInfoRequest(String apiUrl) {
        super();
    }
}
