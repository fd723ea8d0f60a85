/*
 * Callback for three stages of a task: started, completed, failed.
 */
package app.events;

public interface ProgressCallback {
    void onStarted();

    void onCompleted();

    void onFailed();
}
