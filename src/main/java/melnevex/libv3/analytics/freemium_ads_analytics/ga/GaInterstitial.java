/*
 * Interstitial ad tracker that reports clicks and views with "interstitial" as the value, in
 * addition to the network event sent at construction.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.ga;

import android.app.Activity;

import ads.AdEvent;

public class GaInterstitial extends GaInterstitialAds {


    public GaInterstitial(AdEvent event, Activity activity) {
        super(event, activity);
    }

    @Override
    protected String getAdType() {
        return "interstitial";
    }

    /**
     * Returns a new listener on each call, and all of them report through this same tracker.
     */
    @Override
    public AdsCallbackListener getListener() {
        return new AdsCallbackListener();
    }

    /**
     * Returns this so calls can be chained, as in onView(a).onClick(a).
     */
    @Override
    public GaInterstitial onClick(Activity activity) {
        sendClick( getAdType(), activity );
        return this;
    }

    @Override
    public GaInterstitial onView(Activity activity) {
        sendView( getAdType(), activity );
        return this;
    }
}
