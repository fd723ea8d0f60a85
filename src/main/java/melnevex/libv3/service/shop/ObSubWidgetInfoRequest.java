/*
 * Request model typed to SubWidgetRequestResult, storing an id code with a start offset and a
 * length; the constructor takes start before length.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSubWidgetInfoRequest extends ModelBase<SubWidgetRequestResult> {
    private String _idCode;
    private int _start;
    private int _length;


    public ObSubWidgetInfoRequest(String apiKey, String appCode, String idCode, int start, int length,boolean isPurchaseRequest) {
        _start = start;
        _length = length;
        _idCode = idCode;
    }
}
