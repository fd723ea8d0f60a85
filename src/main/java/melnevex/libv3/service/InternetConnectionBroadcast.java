/*
 * Wraps a broadcast receiver that, on each connectivity-change broadcast, checks whether an active
 * network is connected and calls the listener's onConnected or onDisconnected. Callers call
 * register with an activity to start receiving and unregister with the same activity to stop.
 */
package melnevex.libv3.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

public class InternetConnectionBroadcast extends BroadcastReceiver {
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private ConnectionListener listener;

    public InternetConnectionBroadcast(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Treats the device as online only when an active network exists and reports itself connected;
     * a null active network counts as offline.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isNetworkConnected(context)) {
            notifyConnected();
        } else {
            notifyDisconnected();
        }
    }

    /**
     * Built this way the listener stays null, so broadcasts are still received but nothing is
     * notified.
     */
    public InternetConnectionBroadcast() {
        super();
    }

    private void notifyConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    private void notifyDisconnected() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    public void register(Activity activity) {
        // Registered as not exported, so other apps cannot deliver to it, while system
        // connectivity broadcasts still arrive.
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregister(Activity activity) {
        activity.unregisterReceiver(this);
    }
}
