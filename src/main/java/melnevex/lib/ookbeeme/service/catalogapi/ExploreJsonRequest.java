/*
 * Authorized request that fetches an ExploreCore from the given URL, with no extra parameters.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class ExploreJsonRequest extends AuthorizedRequest<ExploreCore> {

    public ExploreJsonRequest(String itemUrl) {
        super(ExploreCore.class, itemUrl, null);
    }

}
