/*
 * Authorized request to the given URL whose response is deserialized into PurchaseResult, which
 * wraps a PointsSummary.
 */
package app.points;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class PointsSummaryRequest extends AuthorizedRequest<PurchaseResult> {

    public PointsSummaryRequest(String url, AuthorInfo authInfo) {
        super(PurchaseResult.class, url, authInfo);
    }
}
