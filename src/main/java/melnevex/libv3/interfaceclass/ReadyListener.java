/*
 * Single-method callback with no arguments, invoked through onReady.
 */
package melnevex.libv3.interfaceclass;

public interface ReadyListener {
    void onReady();
}
