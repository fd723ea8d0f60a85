package adslog;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;

/**
 * Answer of posting an ad log: whether the service took it.
 */
public class AdsLogResult extends ApiResponse<JsonResponseStatus> {
}
