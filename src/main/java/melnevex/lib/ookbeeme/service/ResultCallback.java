/*
 * Callback variant whose onResult delivers a value together with a cached value of the same type.
 */
package melnevex.lib.ookbeeme.service;

public interface ResultCallback<T> extends Callback<T>{
    @Override
    void onError(ApiError error);
    void onResult(T value, T cacheValue);
}
