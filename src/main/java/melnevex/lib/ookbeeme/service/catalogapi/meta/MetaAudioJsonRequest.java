/*
 * Request class that binds BaseRestApi to MetaAudioCore and is built from one String.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class MetaAudioJsonRequest extends BaseRestApi<MetaAudioCore> {

    public MetaAudioJsonRequest(String magazineIds) {

    }
}
