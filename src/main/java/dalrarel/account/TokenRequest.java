package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to AuthService, keeping the user id, token and expiry seconds passed
 * in.
 */
public class TokenRequest extends ServiceBase<AuthService> {

    private int expirySeconds;
    private String token;
    private String userId;


    public TokenRequest(String name,String userId,String token, int expirySeconds) {
        this.token = token;
        this.userId = userId;
        this.expirySeconds = expirySeconds;
    }
}
