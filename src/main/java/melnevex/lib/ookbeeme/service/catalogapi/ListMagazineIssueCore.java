package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a list of magazine issues.
 */
public class ListMagazineIssueCore extends ApiResponse<ListMagazineIssue> {

}
