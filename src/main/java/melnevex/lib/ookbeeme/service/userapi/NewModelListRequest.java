/*
 * ModelBase specialisation for IssueItemsResponse that adds no constructors, fields or methods.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;

public class NewModelListRequest extends ModelBase<IssueItemsResponse> {

}
