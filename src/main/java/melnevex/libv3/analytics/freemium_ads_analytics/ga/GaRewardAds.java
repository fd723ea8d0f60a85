/*
 * Abstract reward ad layer declaring view and finished-reward events; onFinishedReward is typed to
 * return GaVideoReward.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.ga;

import android.app.Activity;

import ads.AdEvent;

public abstract class GaRewardAds extends GaAdsAnalytics {

    public GaRewardAds(AdEvent event, Activity activity) {
        super(event, activity);
    }

    public abstract GaVideoReward onFinishedReward(Activity activity);

    public abstract GaRewardAds onView(Activity activity);
}
