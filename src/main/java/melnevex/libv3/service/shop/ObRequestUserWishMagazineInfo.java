/*
 * Request model typed to GetUserWishMagazineInfoResult, whose result is a WidgetInfo list; only
 * the start offset and the length are kept.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObRequestUserWishMagazineInfo extends ModelBase<GetUserWishMagazineInfoResult> {
    private int _start;
    private int _length;

    public ObRequestUserWishMagazineInfo(String apiKey, String appCode, int start, int length, String override, int override1, boolean isPurchaseRequest) {
        _start = start;
        _length = length;
    }
}
