package device;

import android.os.Build;

/**
 * Devices whose reported hardware says nothing about the CPU the app runs on: emulators, where
 * /proc/cpuinfo describes the host machine.
 */
public class DeviceCheck {

    public static boolean isExcludedDevice() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
