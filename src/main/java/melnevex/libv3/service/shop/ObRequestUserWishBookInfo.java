/*
 * Request model typed to GetUserWishBookInfoResult that keeps only the start offset and the length
 * of the requested window.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObRequestUserWishBookInfo extends ModelBase<GetUserWishBookInfoResult> {
    private int _start;
    private int _length;

    public ObRequestUserWishBookInfo(String apiKey, String appCode, int start, int length, String override, int override1,boolean isPurchaseRequest) {
        _start = start;
        _length = length;
    }
}
