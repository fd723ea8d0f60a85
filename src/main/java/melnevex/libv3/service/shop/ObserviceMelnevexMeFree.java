/*
 * Request model that takes only a URL and an app code, typed to ObMeFreeRequestResult.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObserviceMelnevexMeFree extends ModelBase<ObMeFreeRequestResult> {

    public ObserviceMelnevexMeFree(String Url, String Appcode) {
    }
}
