/*
 * Declares the back-issue request as a ModelBase typed to DetailBackIssueResult, with no members
 * added.
 */
package melnevex.libv3.servicev4.shop.detail.backissue;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;

public class DetailBackIssueRequest extends ModelBase<DetailBackIssueResult> {

}
