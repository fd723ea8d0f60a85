package melnevex.libv3.servicev4.shop.detail.review.model;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * Response envelope carrying the reviews of one item.
 */
public class DetailReviewResult extends ApiResponse<DetailReviewList> {
}
