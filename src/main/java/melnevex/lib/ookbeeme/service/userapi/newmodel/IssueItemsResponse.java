package melnevex.lib.ookbeeme.service.userapi.newmodel;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload lists the files (pages) of an issue.
 */
public class IssueItemsResponse extends ApiResponse<FileInfoList> {
}
