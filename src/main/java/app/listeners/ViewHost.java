/*
 * Lifecycle contract with start and stop hooks and a query for whether the host is enabled.
 */
package app.listeners;

public interface ViewHost {
    void onStart();
    void onStop();
    boolean isEnabled();
}
