package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

/**
 * Request whose response body is read as PriceCore.
 */
public class PriceJsonRequest extends BaseRestApi<PriceCore> {
    /**
     * Constructs a request for the specified URL.
     *
     * @param url the URL of the resource
     */
    public PriceJsonRequest(String url) {
    }
}
