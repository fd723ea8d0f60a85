/*
 * Generic request model whose result type T is chosen by the caller through the stored Class
 * token.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObGetWidgetV2<T> extends ModelBase<T> {
    private Class<T> clazz;

    public ObGetWidgetV2(String apiKey, Class apiResultClass, String id, boolean isPurchaseRequest) {
        clazz = apiResultClass;
    }
}
