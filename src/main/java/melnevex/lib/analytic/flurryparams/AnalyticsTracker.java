/*
 * Keeps one shared tracker object, created on the first getInstance call and returned on each
 * later call, with entry points for reporting an event or a screen from an activity.
 */
package melnevex.lib.analytic.flurryparams;

import android.app.Activity;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackEvent(Activity activity, String category, String action, String label, String customerID, String magazineName, double value, String prefix) {

    }

    public void trackScreen(Activity activity, String screenName) {
    }
}
