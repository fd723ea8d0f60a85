/*
 * Request type bound to FreemiumConfigResult through ModelBase. Its constructor takes URL, token,
 * app code, previous package and API version.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult;

public class FreemiumConfigRequestV2 extends ModelBase<FreemiumConfigResult>{

    public FreemiumConfigRequestV2(String url, String token, String appCode, String previousPackage, int apiVersion){
    }

}
