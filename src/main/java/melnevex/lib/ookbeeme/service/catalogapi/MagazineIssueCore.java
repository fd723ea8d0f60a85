package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is one magazine issue.
 */
public class MagazineIssueCore extends ApiResponse<MagazineIssueInfo> {

}
