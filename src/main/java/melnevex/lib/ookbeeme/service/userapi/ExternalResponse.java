package melnevex.lib.ookbeeme.service.userapi;

import external.ExternalData;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * API response that wraps ExternalData.
 */
public class ExternalResponse extends ApiResponse<ExternalData> {

    public ExternalResponse() {
        super();
    }

}
