/*
 * Request class that binds BaseRestApi to MetaDisneybookCore and is built from one String.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class MetaDisneybookJsonRequest extends BaseRestApi<MetaDisneybookCore> {

    public MetaDisneybookJsonRequest(String magazineListUrl) {

    }
}
