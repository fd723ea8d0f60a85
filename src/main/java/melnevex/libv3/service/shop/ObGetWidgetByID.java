/*
 * Request model typed to WidgetRequestResult; the constructor stores only the widget id argument.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObGetWidgetByID extends ModelBase<WidgetRequestResult> {
    private String _id;

    public ObGetWidgetByID(String apiKey, String appCode, String id, boolean isPurchaseRequest) {
        _id = id;
    }
}
