/*
 * Authorized request whose response type is fixed to PageInfoListResponse; it also stores the
 * author it was given.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class PageInfoListRequest extends AuthorizedRequest<PageInfoListResponse> {
    private AuthorInfo callback;

    public PageInfoListRequest(String url, AuthorInfo currentAuthor, String method_GET) {
        super(PageInfoListResponse.class,url,currentAuthor);
        callback = currentAuthor;
    }


}
