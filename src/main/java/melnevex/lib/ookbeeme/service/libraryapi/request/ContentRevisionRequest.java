/*
 * Declares a ModelBase request whose result model is ValueIntegerCore; its constructor takes a
 * base URL and a token.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.ValueIntegerCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class ContentRevisionRequest extends ModelBase<ValueIntegerCore> {
    public ContentRevisionRequest(String baseUrl, String token) {
    }
}
