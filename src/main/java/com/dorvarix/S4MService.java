/*
 * Polls every two seconds, on a timer thread, whether the app's own process is in the foreground,
 * and reports the result to SessionTracker. Each handled intent replaces the shared static timer,
 * so one polling task runs at a time. Each foreground tick calls onAppStart and stores a
 * last-active timestamp. A background tick asks the tracker for a due status check only once after
 * each foreground tick.
 */
package com.dorvarix;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background tracking service
 */
public class S4MService extends IntentService {
    /**
     * Static, so it is shared by every instance of this service; getTimer creates it lazily.
     */
    private static Timer timer;
    private boolean sessionActive = true;
    /**
     * Milliseconds: the first check runs after 100 ms, then one runs every 2000 ms.
     */
    private static final int INITIAL_DELAY = 100;
    private static final int PERIOD = 2000;
    boolean isForeground = true;
    boolean isBackground = true;

    public S4MService() {
        super("S4MService");
    }

    public static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        return timer;
    }

    private void scheduleForegroundCheck(Intent intent) {
        // A cancelled Timer cannot schedule again, so the field is cleared and getTimer builds a
        // new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timer == null) {
            timer = getTimer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isAppInForeground(getApplicationContext())) {
                        onEnterForeground();
                    } else {
                        onEnterBackground();
                    }
                }
            }, INITIAL_DELAY, PERIOD);
        }
    }

    private boolean isAppInForeground(Context context) {
        List<RunningAppProcessInfo> appProcesses = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }

        // The first process named after the package decides
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                // Only IMPORTANCE_FOREGROUND counts; any other importance is treated as
                // background.
                return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }

    protected void onEnterBackground() {
        if (isForeground) {
            Logger.debug("Application moved to background");
            isForeground = false;
            isBackground = true;
        }

        // The field starts true, so the first background tick also runs the check.
        if (sessionActive == true) {
            final SessionTracker tracker = SessionTracker
                    .getInstance(getApplicationContext());
            if (tracker != null) {
                tracker.checkStatusIfDue();
            }
            sessionActive = false;
        }
    }

    protected void onEnterForeground() {
        if (isBackground) {
            Logger.debug("Application come to foreground");
            isBackground = false;
            isForeground = true;
        }

        // This runs on every foreground tick, not only on a transition, so onAppStart runs every 2
        // s while the app is in the foreground.
        sessionActive = true;

        final SessionTracker tracker = SessionTracker.getInstance(getApplicationContext());
        if (tracker != null) {
            tracker.onAppStart();
            tracker.saveLastActive(System.currentTimeMillis(), getApplicationContext());

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        scheduleForegroundCheck(intent);
    }
}
