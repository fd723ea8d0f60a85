/*
 * Authorized etag request that carries an email and display name and expects an ActionResult back.
 * The parent receives the result class, url and author info, while email and displayName stay in
 * this object's fields.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;

public class AccountUpdateRequest extends AuthorizedEtagRequest<ActionResult> {

    private String email;
    
    private String displayName;
        
    public AccountUpdateRequest( String url, String accessToken, String email, String displayName, AuthorInfo authorInfo ) {
        super( ActionResult.class, url, authorInfo );     
        this.displayName = displayName;
        this.email = email;
    }
}
