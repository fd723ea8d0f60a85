/*
 * Authorized request whose response type is fixed to IssueItemsResponse; it also keeps the author
 * it was built with in its own field.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;

public class IssueItemsRequest extends AuthorizedRequest<IssueItemsResponse>{
    private AuthorInfo callback;
    public IssueItemsRequest(String url, AuthorInfo authorInfo) {

        super(IssueItemsResponse.class,url,authorInfo);
        this.callback = authorInfo;

    }


}
