/*
 * Request model typed to ItemReviewRequestResult, whose ItemReviewInfo reports the start and
 * length back; it stores the item code, start, length and an integer type.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObItemReviewRequest extends ModelBase<ItemReviewRequestResult> {
    private int _start;
    private int _length;
    private String _itemCode;
    private int _type;

    public ObItemReviewRequest(String apiKey, String appCode, String itemCode, int start, int length, int type) {
        _start = start;
        _length = length;
        _itemCode = itemCode;
        _type = type;
    }

}
