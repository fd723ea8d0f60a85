/*
 * Declares three outcomes for an API call: a loaded ApiError, an AuthRefreshResponse, or a plain
 * error.
 */
package melnevex.libv3.interfaceclass;

import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse;

public interface ApiListener {
    void onLoaded(ApiError error);
    void onResponse(AuthRefreshResponse response);
    void onError();
}
