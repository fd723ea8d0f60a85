/*
 * A request type with no members, typed by ModelBase to yield a SearchShopResult.
 */
package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;

public class SearchShopRequest extends ModelBase<SearchShopResult> {
}
