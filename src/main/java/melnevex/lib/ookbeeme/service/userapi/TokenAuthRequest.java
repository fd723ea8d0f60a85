package melnevex.lib.ookbeeme.service.userapi;

/**
 * Authorized request typed to AuthResponse; the author info goes to AuthorizedRequest.
 */
public class TokenAuthRequest extends AuthorizedRequest<AuthResponse> {

    public TokenAuthRequest(String restApiKey, AuthorInfo begetInfo) {

        super(AuthResponse.class, restApiKey, begetInfo);

    }

}
