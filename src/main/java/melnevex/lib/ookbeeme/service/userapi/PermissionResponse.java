package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response envelope whose payload is a PermissionInfo.
 */
public class PermissionResponse extends ApiResponse<PermissionInfo> {
}
