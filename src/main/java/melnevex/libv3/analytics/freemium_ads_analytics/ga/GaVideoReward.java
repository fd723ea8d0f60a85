/*
 * Video reward ad tracker that reports views and finished rewards with "video" as the value, after
 * the network event sent when it is built.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.ga;

import android.app.Activity;

import ads.AdEvent;

public class GaVideoReward extends GaRewardAds {


    public GaVideoReward(AdEvent event, Activity activity) {
        super(event, activity);
    }

    @Override
    protected String getAdType() {
        return "video";
    }

    /**
     * Returns a new listener per call, each reporting transaction types through this tracker.
     */
    @Override
    public AdsCallbackListener getListener() {
        return new AdsCallbackListener();
    }

    /**
     * Returns this so the finished-reward and view events can be chained.
     */
    @Override
    public GaVideoReward onFinishedReward(Activity activity) {
        sendFinishedReward(getAdType(), activity);
        return this;
    }

    @Override
    public GaVideoReward onView(Activity activity) {
        sendView(getAdType(), activity);
        return this;
    }
}
