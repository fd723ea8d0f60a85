/*
 * Sends screen views and events through one shared analytics Tracker, created once by init from
 * the application context and the tracking id string resource. Every method that reads or sets the
 * tracker is synchronized on the class, so a tracker set by init on one thread is seen by sends on
 * others. Any hit sent before init, or after init failed, is dropped without notice.
 */
package com.ixvavel.gapp.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import melnevex.lib.LibResources;

/**
 * The lane reader's screen views and events, sent with the app's analytics tracker. Nothing is
 * sent before {@link #init(Context)}.
 */
public final class Analytics {

    private static Tracker tracker;

    private Analytics() {
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first tracker.
        if (tracker == null) {
            // The application context keeps the tracker from holding on to an activity.
            Context app = context.getApplicationContext();
            tracker = GoogleAnalytics.getInstance(app).newTracker(app.getString(LibResources.LibStringIds.ga_trackingId));
        }
    }

    public static synchronized void trackScreen(String screenName) {
        if (tracker != null) {
            // The screen name stays set on the tracker, so later event hits also carry it.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void trackEvent(String category, String action, String label) {
        send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label));
    }

    public static void trackEvent(String category, String action, String label, long value) {
        send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value));
    }

    private static synchronized void send(HitBuilders.EventBuilder event) {
        if (tracker != null) {
            tracker.send(event.build());
        }
    }
}
