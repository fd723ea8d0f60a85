/*
 * Single-method completion callback with no arguments or result value.
 */
package melnevex.libv3.interfaceclass;

public interface SimpleCallback {
    void onComplete();
}
