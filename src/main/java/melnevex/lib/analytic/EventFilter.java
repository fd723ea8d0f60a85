/*
 * Checks event names against a fixed set of Discover and page-reading labels through a singleton
 * created on first use. The send methods first stop on an empty tag.
 */
package melnevex.lib.analytic;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EventFilter {
    private static EventFilter instance;

    /**
     * True only for the four Discover labels and for Page Entered, Page Exit and Page Zoomed. A
     * name that differs only by case gives false, and a null name throws because the switch
     * dereferences it.
     */
    private boolean isTrackedEvent(String eventName) {
        eventName.hashCode();
        switch (eventName) {
            case ExtendedAnalyticsTracker.discoverAudios:
            case ExtendedAnalyticsTracker.discoverBooks:
            case ExtendedAnalyticsTracker.discoverDisney:
            case ExtendedAnalyticsTracker.discoverMagazines: {
                return true;
            }
            case ExtendedAnalyticsTracker.pageExit:
            case ExtendedAnalyticsTracker.pageEntered:
            case AnalyticsTracker.pageZoomed: {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new HashMap with the same entries, with values widened to Object.
     */
    private Map<String, Object> copyMap(Map<String, String> parameters) {
        Map<String, Object> map = new HashMap<>();
        for (String key : parameters.keySet()) {
            map.put(key, parameters.get(key));
        }
        return map;
    }

    // Only evaluates the event filter; nothing is sent.
    public void sendEvent(String tag, String eventName) {
        // Null and empty tags both stop here.
        if (TextUtils.isEmpty(tag)) return;

        isTrackedEvent(eventName);
    }

    public void sendEventWithParams(String tag, String eventName, Map<String, String> parameters) {
        if (TextUtils.isEmpty(tag)) return;

        isTrackedEvent(eventName);
    }

    public void validateEvent(String tag, String eventName) {
        TextUtils.isEmpty(tag);
    }

    public static EventFilter getInstance() {
        if (instance == null) {
            instance = new EventFilter();
        }
        return instance;
    }
}
