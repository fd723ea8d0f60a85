/*
 * Authorized request whose reply is parsed as ContentResponse, passing URL and session to
 * AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class ApiResultRequest extends AuthorizedRequest<ContentResponse>
{
    public ApiResultRequest(String url, AuthorInfo session)
    {
        super(ContentResponse.class, url, session);
    }
}
