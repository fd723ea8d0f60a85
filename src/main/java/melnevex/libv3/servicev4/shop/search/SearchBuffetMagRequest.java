package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult;

/**
 * Request whose response is parsed as a SearchBuffetMagResult.
 */
public class SearchBuffetMagRequest extends ModelBase<SearchBuffetMagResult> {
}
