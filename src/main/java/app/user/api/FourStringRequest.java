/*
 * Authorized request that pairs a path and author info with four strings and expects an
 * ActionResult reply.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class FourStringRequest extends AuthorizedRequest<ActionResult> {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public FourStringRequest(String path, AuthorInfo autherInfo, String first, String second, String third, String fourth) {
        // ActionResult.class matches the class's type parameter; the four strings are then stored
        // exactly as passed, with no null or empty checks.
        super(ActionResult.class, path, autherInfo);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
