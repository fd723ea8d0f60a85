package callback;

import melnevex.lib.ookbeeme.service.ApiError;

/**
 * Receives the outcome of one API call (see app.rx.ErrorHandlingConsumer, which drives it): a
 * body answered from the HTTP cache goes to {@link #onCachingBody}, a fresh one to
 * {@link #onComplete}; an expired token (HTTP 401) to {@link #onTokenExpired} with the server's
 * message, and every other failure to {@link #onError}.
 */
public interface ApiCallback<T> {

    void onComplete(T response);

    void onCachingBody(T response);

    void onError(ApiError error);

    void onTokenExpired(String message);
}
