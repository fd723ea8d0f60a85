/*
 * Sets the interstitial action to view or click on the shared record; the record is sent later by
 * extend, normal or requestExtend.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.log;

import android.app.Activity;
import android.content.Context;

import ads.AdEvent;
import ads.AdEventAction;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class InterstitialLogImpl extends InterstitialLog {


    public InterstitialLogImpl(Context context, UserLibraryInfo userLibraryInfo, AdEvent event, Activity activity) {
        super(context, userLibraryInfo, event, activity);
    }

    /**
     * Returns this as an AdsLogAnalytics so a transaction call can follow; for example,
     * onView().normal(cb) logs a view with the normal transaction type.
     */
    @Override
    public AdsLogAnalytics onView() {
        analyticsData.setAction(AdEventAction.VIEW.getLogValue());
        return this;
    }

    @Override
    public AdsLogAnalytics onClick() {
        analyticsData.setAction(AdEventAction.CLICK.getLogValue());
        return this;
    }

}
