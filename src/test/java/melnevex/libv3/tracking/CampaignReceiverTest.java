/*
 * Hands an install-referrer intent straight to a new CampaignReceiver and then searches the log
 * lines Robolectric captured under the "Analytics" tag. The test passes when any single line
 * carries all three campaign parameters.
 */
package melnevex.libv3.tracking;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import melnevex.lib.MelnevexApplication;

/**
 * The install referrer the store hands over after an install: its campaign parameters go with a
 * hit of the app's analytics tracker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelnevexApplication.class)
public class CampaignReceiverTest {

    @Test
    public void installReferrerIsSentAsTheCampaign() {
        // The referrer is percent-encoded (%3D is "=", %26 is "&"), so the receiver must decode it
        // to reach the utm values.
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra(CampaignReceiver.REFERRER, "utm_source%3Dnewsletter%26utm_medium%3Demail%26utm_campaign%3Dspring");
        new CampaignReceiver().onReceive(RuntimeEnvironment.getApplication(), install);

        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // All three must appear in one message: campaign spring as cn, source newsletter as
            // cs, medium email as cm.
            if (item.msg.contains("&cn=spring") && item.msg.contains("&cs=newsletter") && item.msg.contains("&cm=email")) {
                sent = true;
            }
        }
        // On failure the message shows every captured Analytics log line.
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString(), sent);
    }
}
