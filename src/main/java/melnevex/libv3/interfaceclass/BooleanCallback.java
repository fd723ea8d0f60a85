/*
 * Callback interface that delivers a single boolean result through onResult.
 */
package melnevex.libv3.interfaceclass;

public interface BooleanCallback {
    void onResult(boolean result);
}
