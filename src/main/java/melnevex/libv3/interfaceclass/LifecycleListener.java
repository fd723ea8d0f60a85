/*
 * Three no-argument callbacks: one for start, then success or failure.
 */
package melnevex.libv3.interfaceclass;

public interface LifecycleListener {
    void onStart();
    void onSuccess();
    void onFailure();
}
