package melnevex.lib.ookbeeme.service.userapi.newmodel;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is an issue's meta book: its reading config and the file to fetch.
 */
public class IssueDetailResponse extends ApiResponse<MetabookInfo> {
}
