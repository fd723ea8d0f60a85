/*
 * Authorized request whose result type is ExternalResponse. It only passes that class, the key and
 * the parameters to AuthorizedRequest.
 */
package app.magazine;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;

public class UserInfoRequest extends AuthorizedRequest<ExternalResponse> {

    public UserInfoRequest(String restAPIKey, AuthorInfo parameters) {
        super(ExternalResponse.class, restAPIKey, parameters);
    }

}
