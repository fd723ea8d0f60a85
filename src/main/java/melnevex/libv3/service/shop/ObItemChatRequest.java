/*
 * Request model typed to ItemChatRequestResult that keeps an item code, a start offset and a
 * length for paging, an integer type and the app code.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObItemChatRequest extends ModelBase<ItemChatRequestResult> {
    private int _start;
    private int _length;
    private String _itemCode;
    private int _type;
    private String _appCode;

    public ObItemChatRequest(String apiKey, String appCode, String itemCode, int start, int length, int type) {
        _start = start;
        _length = length;
        _itemCode = itemCode;
        _type = type;
        _appCode = appCode;
    }

}
