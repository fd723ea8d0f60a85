/*
 * A process-wide latch. markReady sets a flag and notifies the single held callback, and a
 * callback set after readiness is notified at once, so either order works.
 */
package melnevex.libv3.utilities;

public class ReadyNotifier {
    public interface ReadyCallback {
        void onReady();
    }

    private boolean ready = false;
    private ReadyCallback callback;

    private static ReadyNotifier instance;

    public static ReadyNotifier getInstance() {
        if (instance == null) {
            instance = new ReadyNotifier();
        }
        return instance;
    }

    private ReadyNotifier() {
    }

    // Fires the callback at once if the ready state was already reached
    public void setCallback(ReadyCallback callback) {
        this.callback = callback;
        if (ready) {
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    public void markReady() {
        ready = true;
        if (callback != null) {
            callback.onReady();
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Keeps the callback, which fires again on the next markReady.
     */
    public void reset(){
        ready = false;
    }
}
