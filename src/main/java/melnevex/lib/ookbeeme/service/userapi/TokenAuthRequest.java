package melnevex.lib.ookbeeme.service.userapi;

/**
 * Authorized request typed to TokenAuthResponse; the author info goes to AuthorizedRequest.
 */
public class TokenAuthRequest extends AuthorizedRequest<TokenAuthResponse> {

    public TokenAuthRequest(String restApiKey, AuthorInfo begetInfo) {

        super(TokenAuthResponse.class, restApiKey, begetInfo);

    }

}
