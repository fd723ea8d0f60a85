/*
 * Request model on ModelBase whose result type is ActionResult; it adds no fields or behaviour.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class BookRequest extends ModelBase<ActionResult>{

}
