/*
 * No-argument callback that produces a value of type R through call().
 */
package app.util.functional;

public interface Supplier<R> {

    R call();

}
