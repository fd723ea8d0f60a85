/*
 * Authorized request that carries one int beside the path and author info, with its reply read as
 * ActionResult.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class IntParamRequest extends AuthorizedRequest<ActionResult> {
    private int value;

    public IntParamRequest(String path, AuthorInfo autherInfo, int value) {
        super(ActionResult.class, path, autherInfo);
        // Stored unchanged, so zero and negative values are kept.
        this.value = value;
    }
}
