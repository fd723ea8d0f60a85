/*
 * Callback that maps one argument to a result through apply().
 */
package app.util.functional;

public interface Function<T, R> {

    R apply(T o);

}
