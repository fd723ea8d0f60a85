/*
 * Auth request object holding an issued token set: access and refresh tokens, scope, token type,
 * tags and an expiry time kept as a long.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;

public class CredentialInfo extends BaseAuthRequest<AuthResponse>{

    private String accessToken;
    private long expiresAt;
    private String 	refreshToken;
    private String 	scope;
    private String	tokenType;
    private List<String> tags = new ArrayList<String>();
    
    public CredentialInfo(String url,String accessToken, String expiresAt,String scope,String refreshToken,String tokenType,List<String> tags) {
        super();
        this.accessToken = accessToken;
        // Long.parseLong throws NumberFormatException when expiresAt is null or not a whole
        // decimal number, such as "1.5" or "12ab", so construction fails.
        this.expiresAt = Long.parseLong(expiresAt);
        this.refreshToken=refreshToken;
        this.scope = scope;
        this.tokenType = tokenType;
        // The passed list replaces the empty default, so a null tags argument leaves the field
        // null.
        this.tags = tags;
    }
}
