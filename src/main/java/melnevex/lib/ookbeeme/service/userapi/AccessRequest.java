/*
 * REST request typed to ValidityResponse; its behavior comes wholly from BaseRestApi.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AccessRequest extends BaseRestApi<ValidityResponse> {

    public AccessRequest(String restApiKey) {

        super();

    }

}
