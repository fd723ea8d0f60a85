package melnevex.lib.analytic;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.util.UUID;

import logging.Logger;
import melnevex.lib.property.Brand;

/**
 * Follows one screen for analytics: who uses it (app code and user key), the screen's name, and
 * its visits from start to stop. Each visit is a session with its own id; time spent paused does
 * not count. Events are written to the log under the screen's name with the session they belong
 * to.
 */
public class ScreenTracker {

    protected static final String TAG = "Analytics";

    protected final Context context;
    private final Activity activity;

    private String appCode;
    private String userKey;
    private String screenName;

    private String sessionId;
    private boolean running;
    private long resumedAt;
    private long activeMillis;

    public ScreenTracker(Context context) {
        this(context, context instanceof Activity ? (Activity) context : null);
    }

    public ScreenTracker(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.screenName = activity != null ? activity.getClass().getSimpleName() : "";
    }

    /** Sets the app and the signed-in user (null when signed out) the events are reported for. */
    public void setUserInfo(String appCode, String userKey) {
        this.appCode = appCode;
        this.userKey = userKey;
    }

    public String getUserId() {
        return userKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** A visit starts: a new session. */
    public void start() {
        sessionId = UUID.randomUUID().toString();
        activeMillis = 0;
        running = true;
        resumedAt = SystemClock.elapsedRealtime();
        logEvent("session-start");
    }

    public void pause() {
        if (running) {
            activeMillis += SystemClock.elapsedRealtime() - resumedAt;
            running = false;
        }
    }

    public void resume() {
        if (!running && sessionId != null) {
            resumedAt = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    /** The visit ends; its active time is reported. */
    public void stop() {
        pause();
        if (sessionId != null) {
            logEvent("session-end", "seconds", String.valueOf(activeMillis / 1000));
            sessionId = null;
        }
    }

    public void trackScreen(String name) {
        setScreenName(name);
        logEvent("screen-view");
    }

    public void trackScreen() {
        logEvent("screen-view");
    }

    public void onLoginWith(Brand brand) {
        logEvent("login", "brand", brand.name());
    }

    public void trackConnectClick() {
        logEvent("connect-click");
    }

    /** Label of a free-trial outcome. */
    public String trialStatus(boolean redeemed) {
        return redeemed ? "trial-redeemed" : "trial-not-redeemed";
    }

    public void onTrialResult(String status, String userId) {
        logEvent(status, "user", userId);
    }

    /** Writes an event with name/value pairs, tagged with the screen, user and session. */
    protected void logEvent(String event, String... nameValues) {
        StringBuilder line = new StringBuilder(event)
                .append(" screen=").append(screenName)
                .append(" app=").append(appCode)
                .append(" user=").append(userKey)
                .append(" session=").append(sessionId);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            line.append(' ').append(nameValues[i]).append('=').append(nameValues[i + 1]);
        }
        Logger.info(TAG, line.toString());
    }
}
