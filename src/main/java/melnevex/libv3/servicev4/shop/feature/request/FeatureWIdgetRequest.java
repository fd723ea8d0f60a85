/*
 * A request typed by ModelBase to yield the ObAudioWidgetCoreRequestResult from the newmodel
 * package, a different type from the feature.model class of the same name.
 */
package melnevex.libv3.servicev4.shop.feature.request;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;

public class FeatureWIdgetRequest extends ModelBase<ObAudioWidgetCoreRequestResult> {
    public FeatureWIdgetRequest(String apiUrl, String widgetCode, String bookCode) {
    }
}
