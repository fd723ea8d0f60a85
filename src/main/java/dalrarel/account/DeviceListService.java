package dalrarel.account;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Specializes ApiResponse with DeviceList as its payload type.
 */
public class DeviceListService extends ApiResponse<DeviceList> {

}
