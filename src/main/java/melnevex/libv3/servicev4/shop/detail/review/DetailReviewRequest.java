/*
 * A request type with no members, typed by ModelBase to yield a DetailReviewResult.
 */
package melnevex.libv3.servicev4.shop.detail.review;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult;

public class DetailReviewRequest extends ModelBase<DetailReviewResult> {
}
