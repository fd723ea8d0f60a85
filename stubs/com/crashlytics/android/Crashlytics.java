// Stand-in for Fabric Crashlytics (not served): start() notes the start and log() writes to the log instead of a crash report.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.d(TAG, "started for " + context.getPackageName());
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
