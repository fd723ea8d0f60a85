/*
 * Binds BaseRestApi to the MagazineIssueCore response type for a request given by URL.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class MagazineIssueInfoJsonRequest extends BaseRestApi<MagazineIssueCore> {

    public MagazineIssueInfoJsonRequest(String url) {
    }
}
