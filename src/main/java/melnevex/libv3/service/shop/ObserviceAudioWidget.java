/*
 * Request model for an audio widget, chosen by code with a page size and a free flag, typed to
 * ObAudioWidgetCoreRequestResult.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;

public class ObserviceAudioWidget extends ModelBase<ObAudioWidgetCoreRequestResult> {

    public ObserviceAudioWidget(String Url, String Appcode, String Code, int pagesize, boolean isfree) {
    }
}
