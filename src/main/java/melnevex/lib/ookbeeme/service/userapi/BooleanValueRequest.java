/*
 * Authorized request for the given URL whose response type is fixed to BooleanValueResponse, so
 * callers pass no class.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class BooleanValueRequest extends AuthorizedRequest<BooleanValueResponse> {
    public BooleanValueRequest(String url, AuthorInfo currentAuthor) {
        super(BooleanValueResponse.class,url,currentAuthor);

    }
}
