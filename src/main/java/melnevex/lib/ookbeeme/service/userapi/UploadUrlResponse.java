/*
 * Response envelope whose payload is UploadInfo, the upload URL and key.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class UploadUrlResponse extends ApiResponse<UploadInfo> {

}
