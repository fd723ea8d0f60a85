/*
 * REST request declaration whose response type is MetaBookCore, built from a URL.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ListBookIssueInfoJsonRequest extends BaseRestApi<MetaBookCore> {

    public ListBookIssueInfoJsonRequest(String url) {
    }

}
