/*
 * Request model typed to BookPagesRequestResult, holding the single item code whose pages are
 * requested.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObBookPagesRequest extends ModelBase<BookPagesRequestResult> {
    private String _itemCode;

    public ObBookPagesRequest(String apiKey, String appCode, String itemCode) {
        _itemCode = itemCode;
    }
}
