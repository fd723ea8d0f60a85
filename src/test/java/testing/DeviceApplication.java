package testing;

import android.provider.Settings;

import backend.BackendServer;
import melnevex.lib.MelnevexApplication;

/**
 * The app as it starts on a device, which always has an ANDROID_ID (the id sign-in sends) and its
 * settings in place before the app is made: the backend stand-in runs, and the backend.url setting
 * points the app at it, before the app builds its clients. The job tests' application.
 */
public class DeviceApplication extends MelnevexApplication {
    @Override
    public void onCreate() {
        BackendServer.start();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        super.onCreate();
    }
}
