/*
 * Abstract ad log for video reward ads. It tags the shared record with the video reward ad type
 * and declares view and finished-reward actions, which only set the action field.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.log;

import android.app.Activity;
import android.content.Context;

import ads.AdEvent;
import ads.AdLogType;
import adslog.AdsLogBody;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public abstract class VideoRewardLog extends AdsLogAnalytics {


    public VideoRewardLog(Context context, UserLibraryInfo userLibraryInfo, AdEvent event, Activity activity) {
        super(context, userLibraryInfo, event, activity);
        // Called after the base constructor, so the item and network fields are already present
        // when the ad type is added.
        configure( analyticsData );
    }

    public abstract AdsLogAnalytics onView();

    public abstract AdsLogAnalytics onAction();

    @Override
    protected void configure(AdsLogBody adsLogBody) {
        adsLogBody.setAdType(AdLogType.VIDEO_REWARD.getLogValue());
    }
}
