package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult2;

/**
 * Request whose response is parsed as a SearchBuffetMagResult2.
 */
public class SearchBuffetMagRequest extends ModelBase<SearchBuffetMagResult2> {
}
