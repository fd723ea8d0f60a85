package listeners;

/**
 * Told a value: here the position the user selected.
 */
public interface ValueListener<T> {
    void onValue(T value);
}
