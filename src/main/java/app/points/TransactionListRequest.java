package app.points;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

/**
 * Authorized request whose response is read as PlanResult.
 */
public class TransactionListRequest extends AuthorizedRequest<PlanResult> {

    public TransactionListRequest(String url, AuthorInfo authInfo) {
        super(PlanResult.class, url, authInfo);
    }
}
