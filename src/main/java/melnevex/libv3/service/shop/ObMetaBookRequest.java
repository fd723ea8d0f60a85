/*
 * Request model typed to MetaBookRequestResult, holding an item code, a start and a length;
 * TYPE_CATEGORYCODE offers callers the fixed category code "_All".
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObMetaBookRequest extends ModelBase<MetaBookRequestResult> {
    private int _start;
    private int _length;
    private String _itemCode;
    public static final String TYPE_CATEGORYCODE = "_All";

    public ObMetaBookRequest(String apiKey, String appCode, String itemCode, int start, int length) {
        _start = start;
        _length = length;
        _itemCode = itemCode;
    }
}
