package melnevex.libv3.firebase.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.NotificationActivity;
import melnevex.libv3.ui.base.setting.SettingHolder;

/**
 * Push messages: a message with a link becomes a notification whose tap opens the main screen at
 * the link, and two notifications each at their own; messages from the marketing source are left
 * alone; the legacy notification opener hands an app link to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void messageWithALinkOpensTheMainScreenThere() {
        MelnevexFirebaseMessagingService service = Robolectric.setupService(MelnevexFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message("New charts", "See what everyone reads", "melnevex://topcharts/")));

        Notification notification = shadowOf(manager()).getNotification(1);
        assertEquals("New charts", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See what everyone reads", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FragmentTabs.class.getName(), tap.getComponent().getClassName());
        assertEquals("melnevex://topcharts/", tap.getStringExtra(MelnevexFirebaseMessagingService.LINK_KEY));

        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs.getString(R.string.tab_top_chart), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }

    @Test
    public void twoNotificationsOpenTheirOwnLinks() {
        MelnevexFirebaseMessagingService service = Robolectric.setupService(MelnevexFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message("Sale", "Everything half price", "melnevex://promotion")));
        PendingIntent first = shadowOf(manager()).getNotification(1).contentIntent;
        service.onMessageReceived(new RemoteMessage(message("New charts", "See what everyone reads", "melnevex://topcharts/")));
        PendingIntent second = shadowOf(manager()).getNotification(1).contentIntent;

        assertEquals("melnevex://promotion", shadowOf(first).getSavedIntent().getStringExtra(MelnevexFirebaseMessagingService.LINK_KEY));
        assertEquals("melnevex://topcharts/", shadowOf(second).getSavedIntent().getStringExtra(MelnevexFirebaseMessagingService.LINK_KEY));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(second).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs.getString(R.string.tab_top_chart), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
    }

    @Test
    public void marketingSourceMessagesAreNotShown() {
        MelnevexFirebaseMessagingService service = Robolectric.setupService(MelnevexFirebaseMessagingService.class);
        Bundle message = message("Sale", "Everything half price", "melnevex://promotion");
        message.putString("source", "Insider");
        service.onMessageReceived(new RemoteMessage(message));

        assertNull(shadowOf(manager()).getNotification(1));
    }

    @Test
    public void legacyOpenerHandsAnAppLinkToTheMainScreen() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("com.parse.Data", "{\"link\":\"melnevex://topcharts/\"}");
        NotificationActivity opener = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();

        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(opener.isFinishing());
        assertEquals("melnevex://topcharts/", opener.getSharedPreferences(NotificationActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("SCHEME_HISTORY", null));
    }

    private static Bundle message(String title, String body, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        bundle.putString(MelnevexFirebaseMessagingService.TITLE_KEY, title);
        bundle.putString(MelnevexFirebaseMessagingService.BODY_KEY, body);
        bundle.putString(MelnevexFirebaseMessagingService.LINK_KEY, link);
        return bundle;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
