package melnevex.libv3.utilities;

import android.app.Activity;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;

/**
 * Analytics of the feature pages' links: a click on a feature item or banner is sent as an event
 * whose action is the item's label.
 */
public class ContentLinkUtils {

    private static final String CATEGORY = "feature-item-click";

    public static void trackAction(String action, Activity activity) {
        AnalyticsApplication application = (AnalyticsApplication) AppConfig.getInstance().getContext();
        application.trackEventSimple(CATEGORY, action, "", activity);
    }
}
