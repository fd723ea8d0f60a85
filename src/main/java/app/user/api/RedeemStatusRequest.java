/*
 * Authorized request built from only a path and author info, with its reply parsed as
 * RedeemStatusApi.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class RedeemStatusRequest extends AuthorizedRequest<RedeemStatusApi> {

    public RedeemStatusRequest(String path, AuthorInfo autherInfo) {
        super(RedeemStatusApi.class, path, autherInfo);
    }

}
