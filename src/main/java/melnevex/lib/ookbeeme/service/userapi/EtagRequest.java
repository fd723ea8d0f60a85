/*
 * REST call typed to Boolean that enables ETag handling and records the given key as its ETag map
 * key.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class EtagRequest extends BaseRestApi<Boolean>{
    private String etagKey;
    public EtagRequest(String url, String etagKey) {
        this.setEnableEtag(true);
        this.etagKey = etagKey;
        setKeyMapEtag(etagKey);
    }


}
