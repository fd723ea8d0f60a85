/*
 * Checks that InternetConnectionBroadcast passes connectivity changes to its listener only while
 * it is registered. The test registers the receiver on a plain activity. setNetwork swaps the
 * shadow ConnectivityManager's active network and broadcasts CONNECTIVITY_ACTION, and it is called
 * twice while registered and once after unregister. The heard list must then hold exactly
 * disconnected followed by connected, so the change after unregister adds nothing.
 */
package melnevex.libv3.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The connectivity receiver a reader registers while it shows an issue: each connectivity change
 * the system broadcasts tells the reader whether the network is there, until it unregisters.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetConnectionBroadcastTest {

    @Test
    public void registeredScreenHearsTheNetworkComeAndGo() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        InternetConnectionBroadcast receiver = new InternetConnectionBroadcast(new InternetConnectionBroadcast.ConnectionListener() {
            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        });
        // The receiver is registered on this activity, and unregister later takes the same
        // activity.
        receiver.register(reader);

        setNetwork(reader, false);
        setNetwork(reader, true);
        receiver.unregister(reader);
        // This change comes after unregister, so it must not add a third entry.
        setNetwork(reader, false);

        List<String> expected = new ArrayList<>();
        expected.add("disconnected");
        expected.add("connected");
        assertEquals(expected, heard);
    }

    /** Changes the active network and broadcasts the change as the system does. */
    private static void setNetwork(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state and the state are set to agree. The network type is Wi-Fi, the
        // subtype is 0 and isAvailable is true.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        // The change reaches the receiver through the broadcast it registered for. Idling then
        // runs onReceive on the main looper.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
