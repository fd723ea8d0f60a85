/*
 * Otto event bus with one lazily created shared instance, plus a helper that posts events from the
 * main looper.
 */
package melnevex.lib.Nestedfragment;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus
{
    private static MainThreadBus instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainThreadBus getInstance()
    {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance;
    }

    // Hands the event to the bus on the main thread
    public void postOnMainThread(final Object event) {
        // Posts to getInstance() rather than this, so the event always reaches the shared bus.
        mainHandler.post(new Runnable() {
            public void run() {
                MainThreadBus.getInstance().post(event);
            }
        });
    }
}
