/*
 * ApiResponse whose data payload is one UploadInfo object.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class UploadInfoResponse extends ApiResponse<UploadInfo>{

}
