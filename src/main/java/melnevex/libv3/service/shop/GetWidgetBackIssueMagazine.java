/*
 * Request model typed to WidgetListRequestResult; the constructor keeps only the code argument.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class GetWidgetBackIssueMagazine extends ModelBase<WidgetListRequestResult> {
    private String _code;

    public GetWidgetBackIssueMagazine(String apiKey, String appCode, String code) {
        _code = code;
    }
}
