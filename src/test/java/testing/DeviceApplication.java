package testing;

import android.provider.Settings;

import java.time.Duration;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import backend.BackendServer;
import melnevex.lib.MelnevexApplication;

/**
 * The app as it starts on a device, which always has an ANDROID_ID (the id sign-in sends), shared
 * storage (which the library tab looks at once a signed-in reader's list has loaded) and its
 * settings in place before the app is made: the backend stand-in runs, and the backend.url setting
 * points the app at it, before the app builds its clients. The job tests' application.
 */
public class DeviceApplication extends MelnevexApplication {
    @Override
    public void onCreate() {
        // a phone's clock (elapsedRealtime) has counted since its boot; the host's starts near 0 each test,
        // and a list row drops a tap within a second of its last one, which starts at 0
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        BackendServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        super.onCreate();
    }
}
