/*
 * Authorized etag request carrying a first and last name and expecting an ActionResult; the url
 * and author info go to the parent, and the two names stay in this object's fields.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;

public class UserDataRequest extends AuthorizedEtagRequest<ActionResult> {

    private String firstName;
    private String lastName;

    public UserDataRequest(String url, String firstName, String lastName, AuthorInfo authorInfo ) {
        super( ActionResult.class, url, authorInfo);
        this.firstName = firstName;
        this.lastName = lastName;
    }

}
