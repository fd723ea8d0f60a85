/*
 * Request model typed to ActionResult, with private fields for a display name and an auth token.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class UserInfoRequest extends ModelBase<ActionResult> {
    private String displayName;
    private String authToken;


}
