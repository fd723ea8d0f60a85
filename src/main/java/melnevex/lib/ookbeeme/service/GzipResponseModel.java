package melnevex.lib.ookbeeme.service;

import com.squareup.okhttp.n_2;

/**
 * Model base with a gzip header check.
 */
public abstract class GzipResponseModel<T> extends ModelBase<T> {

    protected boolean isResponseGzip(n_2 response) {
        String headerValue = response.a("Content-Encoding");
        return headerValue != null && headerValue.equals("gzip");
    }

    /**
     * The constructor ignores all of its arguments.
     */
    public GzipResponseModel(String url, Class<T> targetClass, String cacheKey) {

    }
}
