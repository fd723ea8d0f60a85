/*
 * Turns an install-referral broadcast into an analytics campaign hit, then passes the same intent
 * to the Google Analytics campaign receiver. onReceive runs handleIntent first, which pulls the
 * "referrer" extra and hands it to decodeReferrer. That method undoes a few percent-encodings and
 * calls sendCampaign, which sends one screen-view hit through the application's app tracker. The
 * receiver keeps no state between broadcasts, and the library receiver runs after this receiver's
 * own handling.
 */
package melnevex.libv3.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;

import config.AppConfig;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;

import melnevex.lib.AnalyticsApplication;

public class CampaignReceiver extends BroadcastReceiver
{
    //use static field for referral constants
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String REFERRER = "referrer";
    public static final String TAG = "CampaignReceiver";

    //referral params
    private final String[] utmParamNames = {UTM_CAMPAIGN, UTM_SOURCE, UTM_MEDIUM, UTM_TERM, UTM_CONTENT};

    /**
     * A null referrer returns before any hit is sent. Only three encodings are undone, so
     * "utm_source%3Dgoogle%26utm_medium%3Dcpc" becomes "utm_source=google&utm_medium=cpc". "%2520"
     * is a space encoded twice ("%25" is "%"), and it maps straight to " ". Any other escapes stay
     * in the string as they are.
     */
    public static void decodeReferrer(Context context, String referrer) throws UnsupportedEncodingException
    {
        if (referrer == null)
        {
            return;
        }
        if (referrer.contains("%3D"))
        {
            referrer = referrer.replace("%3D", "=");
        }
        if (referrer.contains("%26"))
        {
            referrer = referrer.replace("%26", "&");
        }
        if (referrer.contains("%2520"))
        {
            referrer = referrer.replace("%2520", " ");
        }
        sendCampaign(referrer, context);
    }

    /**
     * Gets the tracker from the context held by AppConfig, not from the context argument. The cast
     * to AnalyticsApplication throws ClassCastException if that context is another type.
     * setCampaignParamsFromUrl reads the utm_* pairs out of the decoded referrer string.
     */
    private static void sendCampaign(String campaign, Context context)
    {
        boolean isCampaignEmpty = TextUtils.isEmpty(campaign);

        melnevex.lib.AnalyticsApplication
            application = (AnalyticsApplication) AppConfig.getInstance().getContext();
        // Send a hit carrying the campaign parameters from the referrer.
        application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER)
            .send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaign).build());
    }

    /**
     * A null intent or an intent without extras does nothing and logs nothing. A missing referrer
     * extra still reaches decodeReferrer, which returns early on null. The encoding exception is
     * caught and printed, so the log line and the library receiver still run.
     */
    public void handleIntent(Context context, Intent intent)
    {
        if (intent != null)
        {
            Bundle b = intent.getExtras();
            if (b != null)
            {
                String referrer = b.getString(REFERRER);
                try
                {
                    decodeReferrer(context, referrer);
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                Logger.log(TAG, "IT WORKS!!!");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        handleIntent(context, intent);
        // A new library receiver is made for each broadcast and given the same context and intent,
        // so Google's own campaign handling runs as well.
        CampaignTrackingReceiver cr = new CampaignTrackingReceiver();
        cr.onReceive(context, intent);
    }
}
