/*
 * Callback that receives either a typed result on success or an ApiError on failure.
 */
package app.callbacks;

import melnevex.lib.ookbeeme.service.ApiError;

public interface CompletionCallback<T> {
    void onComplete(T data);
    void onFailure(ApiError error);
}
