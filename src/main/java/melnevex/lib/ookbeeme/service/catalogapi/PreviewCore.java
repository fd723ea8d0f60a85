/*
 * Preview response type: an ApiResponse whose payload is a FileInfoList.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.FileInfoList;

public class PreviewCore extends ApiResponse<FileInfoList> {
}
