/*
 * Callback that takes three arguments and returns nothing, run for its side effects.
 */
package app.util.functional;

public interface TriConsumer<T, U, V> {

    void accept(T thiz, U that, V other);

}
