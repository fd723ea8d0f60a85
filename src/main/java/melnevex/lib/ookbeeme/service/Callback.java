/*
 * Two-outcome callback: onSuccess gets the value, onError an ApiError.
 */
package melnevex.lib.ookbeeme.service;

public interface Callback<T> {
    void onSuccess(T value);
    void onError(ApiError error);
}
