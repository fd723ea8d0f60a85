/*
 * Base for reporting ad display events to analytics under one fixed category and action, with the
 * detail carried as label and value. Construction reports the ad network at once. Subclasses
 * supply the ad type and call the protected send methods for clicks, views and finished rewards.
 * The inner AdsCallbackListener maps the three AdCallback transaction callbacks to
 * transaction-type events.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.ga;

import android.app.Activity;

import ads.AdCallback;
import ads.AdEvent;
import ads.AdEventAction;
import ads.AdExtendType;
import config.AppConfig;
import melnevex.lib.AnalyticsApplication;

public abstract class GaAdsAnalytics {

    /**
     * Together these are the category and action of every event this class sends; the label names
     * which datum is reported.
     */
    private final String CATEGORY = "ads-display";
    private final String EVENT = "ads-display-info";

    private final AnalyticsApplication analytics;

    /**
     * The send happens inside the constructor, so each instance reports the network once, and does
     * so before any subclass constructor body runs.
     */
    public GaAdsAnalytics(AdEvent event, Activity activity) {
        analytics = (AnalyticsApplication) AppConfig.getInstance().getContext();
        // the ad network is reported as soon as the tracker is created
        sendNetwork(event.getGaValue(), activity);
    }

    protected abstract String getAdType();

    protected abstract AdsCallbackListener getListener();

    protected void sendNetwork(String value, Activity activity) {
        analytics.trackEventWithCategory(CATEGORY, EVENT, "ads-network", value, activity);
    }

    protected void sendClick(String value, Activity activity) {
        analytics.trackEventWithCategory(CATEGORY, EVENT, AdEventAction.CLICK.getGaValue(), value, activity);
    }

    protected void sendView(String value, Activity activity) {
        analytics.trackEventWithCategory(CATEGORY, EVENT, AdEventAction.VIEW.getGaValue(), value, activity);
    }

    protected void sendFinishedReward(String value, Activity activity) {
        analytics.trackEventWithCategory(CATEGORY, EVENT, AdEventAction.FINISHED_REWARD.getGaValue(), value, activity);
    }

    protected void sendTransactionType(String value, Activity activity) {
        analytics.trackEventWithCategory(CATEGORY, EVENT, "ads-transaction-type", value, activity);
    }

    /**
     * Being an inner class, it sends through the enclosing tracker's analytics instance; each
     * callback reports the matching AdExtendType value.
     */
    public class AdsCallbackListener extends AdCallback {

        @Override
        public void onExtend(Activity activity) {
            sendTransactionType( AdExtendType.EXTEND.getGaValue(), activity );
        }

        @Override
        public void onNormal(Activity activity) {
            sendTransactionType( AdExtendType.NORMAL.getGaValue(), activity );
        }

        @Override
        public void onRequestExtend(Activity activity) {
            sendTransactionType( AdExtendType.REQUEST_EXTEND.getGaValue(), activity );
        }
    }

}
