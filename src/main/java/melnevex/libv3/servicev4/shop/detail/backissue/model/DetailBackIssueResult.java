package melnevex.libv3.servicev4.shop.detail.backissue.model;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying one page of a magazine's back issues.
 */
public class DetailBackIssueResult extends ApiResponse<DetailBackIssueList> {
}
