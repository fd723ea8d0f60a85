/*
 * Request model on ModelBase whose result type is UploadUrlResponse.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ModelBase;

public class UploadUrlRequest extends ModelBase<UploadUrlResponse> {
    public UploadUrlRequest(String cacheKey, String postUrl) {}
}
