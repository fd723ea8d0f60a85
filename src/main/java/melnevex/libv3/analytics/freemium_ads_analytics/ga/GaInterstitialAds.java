/*
 * Abstract interstitial layer that only declares the click and view events; subclasses decide what
 * is sent and return themselves for chaining.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.ga;

import android.app.Activity;

import ads.AdEvent;

public abstract class GaInterstitialAds extends GaAdsAnalytics {

    public GaInterstitialAds(AdEvent event, Activity activity) {
        super(event, activity);
    }

    public abstract GaInterstitialAds onClick(Activity activity);

    public abstract GaInterstitialAds onView(Activity activity);
}
