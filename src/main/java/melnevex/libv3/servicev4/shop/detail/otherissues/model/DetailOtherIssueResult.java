package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying other issues of an item: by the same author, related, bought
 * together or of the same magazine.
 */
public class DetailOtherIssueResult extends ApiResponse<DetailOtherIssueList> {
}
