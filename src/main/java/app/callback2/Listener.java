package app.callback2;

import androidx.annotation.o0_2;

import annotations.CallbackApi;

public interface Listener<T> {
    void request(@o0_2 Callback<T> callback);

    /**
     * Receives the outcome of request as a Provider of T.
     */
    public interface Callback<T> {
        @CallbackApi
        public void onResult(Provider<T> callback);
    }
}
