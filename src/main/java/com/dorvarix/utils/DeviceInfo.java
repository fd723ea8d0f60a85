package com.dorvarix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorvarix.SessionTracker;

import config.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * What the tracking service is told about the device and the app: ids, versions, country and
 * language, screen, CPU and connectivity.
 */
public class DeviceInfo {

    /** The form of the dates exchanged with the tracking service. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The api key the tracker was initialized with, or null before that. */
    public static String getApiKey() {
        Context context = AppConfig.getInstance().getContext();
        return context == null ? null : SessionTracker.getInstance(context).getApiKey();
    }

    /** The app's version name, or null when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** A new id for a session of this device. */
    public static String getDeviceId() {
        return UUID.randomUUID().toString();
    }

    /** A new id for this installation of the app; the tracker stores it once made. */
    public static String generateAppId() {
        return UUID.randomUUID().toString();
    }

    public static String getAndroidId(ContentResolver resolver) {
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    }

    /** Whether a network is connected or connecting. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /** Whether a network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The country of the locale the app's resources use. */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** The language of the locale the app's resources use. */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The country the device is set up for. */
    public static String getOriginCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The country of the mobile network the device is on; empty without one. */
    public static String getOperatorCountry() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkCountryIso();
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The highest frequency of the first CPU in MHz; 0 when the system does not tell it. */
    public static int getCpuFrequency(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // the file gives kHz
            return line == null ? 0 : Integer.parseInt(line.trim()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** Null for a text not in the service's date form. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
