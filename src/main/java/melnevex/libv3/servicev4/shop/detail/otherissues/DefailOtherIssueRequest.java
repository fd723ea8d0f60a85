/*
 * A request type with no members of its own, typed by ModelBase to yield a DetailOtherIssueResult.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;

public class DefailOtherIssueRequest extends ModelBase<DetailOtherIssueResult> {
}
