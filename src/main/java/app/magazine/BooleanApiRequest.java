/*
 * Authorized request whose result type is Boolean. It passes Boolean.class, the key and the
 * parameters to AuthorizedRequest.
 */
package app.magazine;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class BooleanApiRequest extends AuthorizedRequest<Boolean> {

    public BooleanApiRequest(String restAPIKey, AuthorInfo parameters) {
        super(Boolean.class, restAPIKey, parameters);
    }

    /**
     * Only delegates to the superclass, so it behaves as the inherited setter does.
     */
    @Override
    public void setRestAPIKey(String restAPIKey) {
        super.setRestAPIKey(restAPIKey);
    }

}
