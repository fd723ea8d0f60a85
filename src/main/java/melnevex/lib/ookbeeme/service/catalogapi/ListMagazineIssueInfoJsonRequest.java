/*
 * REST request declaration whose response type is ListMagazineIssueCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ListMagazineIssueInfoJsonRequest extends BaseRestApi<ListMagazineIssueCore> {

    public ListMagazineIssueInfoJsonRequest(String url) {
    }

}
