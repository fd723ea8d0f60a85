/*
 * Request model for promotion info chosen by id, carrying a start offset and a length, typed to
 * GetPromotionRequestResult.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObserviceGetPromotionInfo extends ModelBase<GetPromotionRequestResult> {
    private String _id;
    private int _start;
    private int _length;

    public ObserviceGetPromotionInfo(String Url, String Appcode, String Id, int start, int length) {
        _id = Id;
        _start = start;
        _length = length;
    }
}
