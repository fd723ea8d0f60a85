/*
 * Callback that maps three arguments of separate types to one result.
 */
package app.util.functional;

public interface TriFunction<T, U, V, R> {

    R apply(T o, U o2, V o3);

}
