package response;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileInfoList;

/**
 * Answer of a magazine issue's preview URLs: the list of its preview files.
 */
public class MagazineIssueResult extends ApiResponse<FileInfoList> {
}
