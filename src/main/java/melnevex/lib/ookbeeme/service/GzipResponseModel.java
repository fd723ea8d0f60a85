/*
 * Model base that adds one check: whether response headers declare exactly gzip as
 * Content-Encoding.
 */
package melnevex.lib.ookbeeme.service;

import com.squareup.okhttp.Headers;

public abstract class GzipResponseModel<T> extends ModelBase<T> {

    protected boolean isResponseGzip(Headers response) {
        String headerValue = response.get("Content-Encoding");
        return headerValue != null && headerValue.equals("gzip");
    }

    public GzipResponseModel(String url, Class<T> targetClass, String cacheKey) {

    }
}
