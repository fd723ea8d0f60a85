/*
 * Sends screens, events, account types and checkouts to Firebase Analytics, each as a Bundle that
 * newBundle starts with the user's token under "user_token". One instance is created lazily by
 * getInstance and holds no state; every call looks up the FirebaseAnalytics of the context it is
 * given and logs one event.
 */
package melnevex.lib.analytic;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends the trackers' screens and events to Firebase, each with the token of the signed-in user.
 */
public class FirebaseAnalyticsTracker {

    private static final String PARAM_USER_TOKEN = "user_token";

    private static FirebaseAnalyticsTracker instance;

    private FirebaseAnalyticsTracker() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized FirebaseAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsTracker();
        }
        return instance;
    }

    public void trackScreen(Context context, String userToken, String screenName) {
        Bundle bundle = newBundle(userToken);
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }

    public void trackEventWithMap(Context context, String userToken, String eventName, Map<String, String> params) {
        Bundle bundle = newBundle(userToken);
        // Each entry becomes a string parameter; an entry keyed "user_token" replaces the token
        // set by newBundle.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public void trackAccountType(Context context, String userToken, String accountType) {
        Bundle bundle = newBundle(userToken);
        bundle.putString("account_type", accountType);
        FirebaseAnalytics.getInstance(context).logEvent("account_type", bundle);
    }

    public void trackCheckout(Context context, String userToken, String category, String productId, String currency, double price) {
        Bundle bundle = newBundle(userToken);
        bundle.putString("item_category", category);
        bundle.putString("item_id", productId);
        bundle.putString("currency", currency);
        bundle.putDouble("value", price);
        FirebaseAnalytics.getInstance(context).logEvent("begin_checkout", bundle);
    }

    /**
     * Every tracking method starts from this bundle, so the token is set before any other
     * parameter; a null token is stored as a null value.
     */
    private Bundle newBundle(String userToken) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_USER_TOKEN, userToken);
        return bundle;
    }
}
