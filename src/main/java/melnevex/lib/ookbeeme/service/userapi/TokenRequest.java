/*
 * REST request typed to TokenValueResponse; all behavior comes from BaseRestApi.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class TokenRequest extends BaseRestApi<TokenValueResponse> {

    public TokenRequest(String restApiKey) {

        super();

    }

}
