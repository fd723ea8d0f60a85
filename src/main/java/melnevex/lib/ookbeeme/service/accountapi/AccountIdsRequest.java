/*
 * Authorized etag request whose reply is parsed as AccountIdsResponse; the constructor passes the
 * url and author info to the parent and keeps phone, email and locale as fields.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;

public class AccountIdsRequest extends AuthorizedEtagRequest<AccountIdsResponse> {

    private String phone;
    private String email;
    private String locale;


    public AccountIdsRequest( String url, String phone, String email, String locale,AuthorInfo authorInfo ) {
        super( AccountIdsResponse.class, url, authorInfo );
        this.email = email;
        this.phone = phone;
        this.locale = locale;
    }

}
