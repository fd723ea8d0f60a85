/*
 * Authorized request built from only a path and author info, with its reply parsed as
 * TrialInfoApi.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class TrialInfoRequest extends AuthorizedRequest<TrialInfoApi> {

    public TrialInfoRequest(String path, AuthorInfo autherInfo) {
        super(TrialInfoApi.class, path, autherInfo);
    }
}
