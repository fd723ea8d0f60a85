package app.callback2;

/**
 * Hands the result of {@link Listener#request} to {@link Listener.Callback#onResult} when the
 * callback asks for it.
 */
public interface Provider<T> {
    T get();
}
