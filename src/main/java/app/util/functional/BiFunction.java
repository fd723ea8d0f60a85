/*
 * Callback that maps two arguments of separate types to one result.
 */
package app.util.functional;

public interface BiFunction<T, U, R> {

    R apply(T o, U o2);

}
