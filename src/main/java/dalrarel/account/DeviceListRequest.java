package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to DeviceListService; constructor only calls super.
 */
public class DeviceListRequest extends ServiceBase<DeviceListService> {

    public DeviceListRequest(String apiUrl) {
        super();
    }
}
