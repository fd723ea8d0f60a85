/*
 * A request typed by ModelBase to yield a SearchBuffetResult; its constructor takes an API URL, a
 * content type and a sort field.
 */
package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;

public class SearchBuffetRequest extends ModelBase<SearchBuffetResult> {
    public SearchBuffetRequest(String apiUrl, String contentType, String sortField) {
    }
}
