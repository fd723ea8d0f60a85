/*
 * Contract in which request takes a non-null Callback, whose onResult receives a Provider of T.
 */
package app.callback2;

import androidx.annotation.NonNull;

import annotations.CallbackApi;

public interface Listener<T> {
    void request(@NonNull Callback<T> callback);

    public interface Callback<T> {
        @CallbackApi
        public void onResult(Provider<T> callback);
    }
}
