/*
 * Request class that binds BaseRestApi to MetaBookCore and is built from one String.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class MetaBookJsonRequest extends BaseRestApi<MetaBookCore> {

    public MetaBookJsonRequest(String magazineIds) {

    }
}
