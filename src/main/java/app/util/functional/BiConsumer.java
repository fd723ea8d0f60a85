/*
 * Callback that takes two arguments and returns nothing, run for its side effects.
 */
package app.util.functional;

public interface BiConsumer<T, U> {

    void accept(T thiz, U that);

}
