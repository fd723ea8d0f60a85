package dalrarel.account;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Specializes ApiResponse with DeviceInfo as its payload type.
 */
public class DeviceInfoService extends ApiResponse<DeviceInfo> {

}
