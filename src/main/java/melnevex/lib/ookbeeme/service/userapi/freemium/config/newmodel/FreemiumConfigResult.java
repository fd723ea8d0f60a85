package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the user's timed free reading config.
 */
public class FreemiumConfigResult extends ApiResponse<FreemiumConfig> {
}
