package testing;

import android.provider.Settings;

import melnevex.lib.MelnevexApplication;

/** The app as it starts on a device, which always has an ANDROID_ID (the id sign-in sends): the job tests' application. */
public class DeviceApplication extends MelnevexApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        super.onCreate();
    }
}
