package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

/**
 * Request whose response body is read as SchemeMagazineIssueInfoCore.
 */
public class SchemeMagazineIssueInfoJsonRequest extends BaseRestApi<SchemeMagazineIssueInfoCore> {
    /**
     * Constructs a request for the specified URL.
     *
     * @param url the URL of the resource
     */
    public SchemeMagazineIssueInfoJsonRequest(String url) {
    }
}
