package melnevex.lib.v3.audio.player;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observes content changes and notifies the listener
 */
public class SettingsObserver extends ContentObserver {

    public interface SettingsChangeListener {
        void onSettingsChanged();
    }

    private SettingsChangeListener listener;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     * @param listener The listener to notify on changes
     */
    public SettingsObserver(Handler handler, SettingsChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (listener != null) listener.onSettingsChanged();
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }
}
