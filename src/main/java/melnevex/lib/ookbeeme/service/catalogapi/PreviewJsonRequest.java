package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

/**
 * Request whose response is read as PreviewCore, which carries the preview file list.
 */
public class PreviewJsonRequest extends BaseRestApi<PreviewCore> {
    /**
     * Constructs a request for the specified URL.
     *
     * @param url the URL of the resource
     */
    public PreviewJsonRequest(String url) {
    }
}
