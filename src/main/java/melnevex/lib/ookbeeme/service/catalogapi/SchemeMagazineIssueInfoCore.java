package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the issue a scheme link names.
 */
public class SchemeMagazineIssueInfoCore extends ApiResponse<SchemeMagazineIssueInfo> {

}
