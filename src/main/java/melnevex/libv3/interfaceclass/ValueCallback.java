/*
 * Generic single-method callback that delivers one value of type T.
 */
package melnevex.libv3.interfaceclass;

public interface ValueCallback<T> {
    void onResult(T value);
}
