package melnevex.lib.ookbeeme.service.userapi.newmodel;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the file of an issue to download.
 */
public class IssueInfoResponse extends ApiResponse<FileInfo2> {
}
