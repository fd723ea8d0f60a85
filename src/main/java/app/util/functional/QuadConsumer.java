/*
 * Callback that takes four arguments and returns nothing, run for its side effects.
 */
package app.util.functional;

public interface QuadConsumer<T, U, V, W> {

    void accept(T thiz, U that, V other, W another);

}
