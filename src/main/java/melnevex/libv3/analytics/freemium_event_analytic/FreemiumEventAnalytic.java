package melnevex.libv3.analytics.freemium_event_analytic;

import android.app.Activity;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;

/**
 * Sends the analytics events of the freemium lists: the see-more screen opened, or a freemium
 * item clicked. Built as prepare(), then the event, then send().
 */
public class FreemiumEventAnalytic {

    private static final String CATEGORY = "freemium";
    private static final String ACTION_SCREEN = "see-more";
    private static final String ACTION_CLICK = "item-click";

    /** A click the freemium dialogs report to their analytics. */
    public interface ClickListener {
        void onClick();
    }

    private final AnalyticsApplication application;
    private final Activity activity;
    private String action;

    public FreemiumEventAnalytic(Activity activity) {
        this.application = (AnalyticsApplication) AppConfig.getInstance().getContext();
        this.activity = activity;
    }

    /** Starts a new event, forgetting any earlier one. */
    public FreemiumEventAnalytic prepare() {
        action = null;
        return this;
    }

    /** The event is the see-more screen being opened. */
    public FreemiumEventAnalytic setScreen() {
        action = ACTION_SCREEN;
        return this;
    }

    /** The event is a freemium item being clicked. */
    public FreemiumEventAnalytic setClickEvent() {
        action = ACTION_CLICK;
        return this;
    }

    /** Sends the event; nothing is sent when none was set. */
    public void send() {
        if (action != null) {
            application.trackEventSimple(CATEGORY, action, "", activity);
        }
    }
}
