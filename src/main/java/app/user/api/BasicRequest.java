/*
 * Authorized request built from only a path and author info, with its reply read as the shared
 * ActionResult type.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class BasicRequest extends AuthorizedRequest<ActionResult> {
    public BasicRequest(String path, AuthorInfo autherInfo) {
        super(ActionResult.class, path, autherInfo);
    }
}
