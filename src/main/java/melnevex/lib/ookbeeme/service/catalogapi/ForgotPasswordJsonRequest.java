/*
 * Authenticated request declaration whose result type is ActionResult; the constructor takes a
 * URL.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;

public class ForgotPasswordJsonRequest extends BaseAuthRequest<ActionResult> {

    public ForgotPasswordJsonRequest(String url) {



    }
}
