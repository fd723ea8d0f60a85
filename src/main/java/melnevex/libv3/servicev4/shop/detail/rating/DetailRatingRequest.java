/*
 * A request type with no members, typed by ModelBase to yield a DetailRatingJson response.
 */
package melnevex.libv3.servicev4.shop.detail.rating;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;

public class DetailRatingRequest extends ModelBase<DetailRatingJson> {
}
