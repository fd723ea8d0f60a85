/*
 * No-argument callback whose call() returns a primitive boolean, so no Boolean is boxed.
 */
package app.util.functional;

public interface BooleanSupplier {

    boolean call();

}
