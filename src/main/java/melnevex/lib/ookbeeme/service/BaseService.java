package melnevex.lib.ookbeeme.service;

import java.net.URL;

/**
 * A service reached at one base URL, which its clients share.
 */
public class BaseService {
    private final URL baseUrl;

    public BaseService(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }
}
