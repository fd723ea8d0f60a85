/*
 * Sets the video reward action on the shared record and leaves sending to the transaction methods
 * of the base class.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.log;

import android.app.Activity;
import android.content.Context;

import ads.AdEvent;
import ads.AdEventAction;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class VideoRewardLogImpl extends VideoRewardLog {


    public VideoRewardLogImpl(Context context, UserLibraryInfo userLibraryInfo, AdEvent event, Activity activity) {
        super(context, userLibraryInfo, event, activity);
    }

    @Override
    public AdsLogAnalytics onView() {
        analyticsData.setAction(AdEventAction.VIEW.getLogValue());
        return this;
    }

    /**
     * Records the finished-reward action, and a later onView replaces it because both write the
     * same field. Returning this allows chaining, as in onAction().extend(cb).
     */
    @Override
    public AdsLogAnalytics onAction() {
        analyticsData.setAction(AdEventAction.FINISHED_REWARD.getLogValue());
        return this;
    }

}
