/*
 * A request type with no members, typed by ModelBase to yield a DetailOtherIssueResult, the same
 * result type as DefailOtherIssueRequest.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;

public class UserAlsoBoughtRequest extends ModelBase<DetailOtherIssueResult> {
}
