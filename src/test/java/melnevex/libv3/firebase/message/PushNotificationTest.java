/*
 * Exercises the push notification path under Robolectric with BackendServer running. message
 * builds the data Bundle that is wrapped in a RemoteMessage. A test either passes it straight to
 * onMessageReceived or goes through deliver, which resolves the manifest's service for an intent
 * action and starts it the way the system starts services. Notifications are read back from the
 * shadow NotificationManager under id 1. Their content intents are then opened as FragmentTabs to
 * confirm the tab host lands on the top chart. chartRowsShown waits until the chart list has rows,
 * so no chart request is still pending when the next test begins.
 */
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
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonElement;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.NotificationActivity;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Push messages: a message with a link becomes a notification whose tap opens the main screen at
 * the link, and two notifications each at their own; messages from the marketing source are left
 * alone; the legacy notification opener hands an app link to the main screen. As the system hands
 * them over, a message (MESSAGING_EVENT) reaches the messaging service and becomes its
 * notification, and a new token (the instance-ID service's event) reaches the backend for the
 * signed-in reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PushNotificationTest {

    @Before
    public void startBackend() {
        // The backend has to be up before any service, screen or token upload in the test contacts
        // it.
        BackendServer.start();
    }

    @Test
    public void messageWithALinkOpensTheMainScreenThere() throws InterruptedException {
        MelnevexFirebaseMessagingService service = Robolectric.setupService(MelnevexFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message("New charts", "See what everyone reads", "melnevex://topcharts/")));

        // The shadow returns whatever the manager currently holds under id 1.
        Notification notification = shadowOf(manager()).getNotification(1);
        assertEquals("New charts", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See what everyone reads", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent unwraps the PendingIntent into the Intent it would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FragmentTabs.class.getName(), tap.getComponent().getClassName());
        assertEquals("melnevex://topcharts/", tap.getStringExtra(MelnevexFirebaseMessagingService.LINK_KEY));

        // FragmentTabs is started with the tapped intent so it reads LINK_KEY. Idling lets the
        // resulting tab switch run.
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The current tab is read through the SettingHolder singleton and compared with the
        // localised top chart tab title.
        assertEquals(tabs.getString(R.string.tab_top_chart), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        chartRowsShown(tabs);
    }

    @Test
    public void aMessageAsTheSystemDeliversItMakesItsNotification() throws Exception {
        // The action matches the messaging service's intent filter, and the message fields travel
        // as extras.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtras(message("New charts", "See what everyone reads", "melnevex://topcharts/"));
        deliver(push);

        // The notification may be posted after startCommand returns, so the check polls until it
        // appears.
        Screens.runUntil(() -> shadowOf(manager()).getNotification(1) != null);
        assertEquals("New charts", shadowOf(manager()).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenReachesTheBackendForTheSignedInReader() throws Exception {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Signing in first gives the token upload a reader to attach to.
        Screens.signIn(tabs, "reader@example.com", "reader-pass");

        // The instance-ID action resolves to a different service than the message action does.
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "token-of-this-phone"));

        // Polls device_tokens until one record pairs this token with user 1001. Both fields are
        // checked, so a token stored for another user does not pass.
        Screens.runUntil(() -> {
            for (JsonElement e : BackendServer.store().records("device_tokens")) {
                if (e.getAsJsonObject().get("deviceToken").getAsString().equals("token-of-this-phone")
                        && e.getAsJsonObject().get("user").getAsInt() == 1001) return true;
            }
            return false;
        });
    }

    /** Hands the intent to the one service the manifest declares for its action, as the system does. */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent intent) throws ClassNotFoundException {
        // Setting the package limits resolution to this app's own manifest.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        // Requiring exactly one match makes a missing or duplicated service declaration fail here.
        assertEquals(1, services.size());
        // Loads whichever class the manifest names for the action.
        Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(services.get(0).serviceInfo.name);
        // create followed by startCommand with flags 0 and start id 1 reproduces a system start of
        // the service.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void twoNotificationsOpenTheirOwnLinks() throws InterruptedException {
        MelnevexFirebaseMessagingService service = Robolectric.setupService(MelnevexFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message("Sale", "Everything half price", "melnevex://promotion")));
        // Both messages post under id 1, so the first PendingIntent has to be captured before the
        // second post replaces it.
        PendingIntent first = shadowOf(manager()).getNotification(1).contentIntent;
        service.onMessageReceived(new RemoteMessage(message("New charts", "See what everyone reads", "melnevex://topcharts/")));
        PendingIntent second = shadowOf(manager()).getNotification(1).contentIntent;

        // Each saved intent keeps its own link, showing the second post did not overwrite the
        // first one's extras.
        assertEquals("melnevex://promotion", shadowOf(first).getSavedIntent().getStringExtra(MelnevexFirebaseMessagingService.LINK_KEY));
        assertEquals("melnevex://topcharts/", shadowOf(second).getSavedIntent().getStringExtra(MelnevexFirebaseMessagingService.LINK_KEY));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(second).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs.getString(R.string.tab_top_chart), SettingHolder.getInstance().getTabHost().getCurrentTabTag());
        chartRowsShown(tabs);
    }

    @Test
    public void marketingSourceMessagesAreNotShown() {
        MelnevexFirebaseMessagingService service = Robolectric.setupService(MelnevexFirebaseMessagingService.class);
        Bundle message = message("Sale", "Everything half price", "melnevex://promotion");
        // With the source set to Insider, the service posts nothing.
        message.putString("source", "Insider");
        service.onMessageReceived(new RemoteMessage(message));

        // Null means nothing was posted under id 1.
        assertNull(shadowOf(manager()).getNotification(1));
    }

    @Test
    public void legacyOpenerHandsAnAppLinkToTheMainScreen() {
        // The extra carries JSON with a link field, which the opener parses.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("com.parse.Data", "{\"link\":\"melnevex://topcharts/\"}");
        NotificationActivity opener = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();

        // The opener forwards to FragmentTabs and finishes itself.
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(opener.isFinishing());
        // The link is also recorded under SCHEME_HISTORY in the opener's private preferences.
        assertEquals("melnevex://topcharts/", opener.getSharedPreferences(NotificationActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("SCHEME_HISTORY", null));
    }

    /** The chart's books are listed: its calls have answered, so none lands on the next test's screen. */
    private static void chartRowsShown(FragmentTabs tabs) throws InterruptedException {
        // Polls rather than idling once, since the rows appear only after the chart's backend
        // calls answer.
        Screens.runUntil(() -> {
            androidx.recyclerview.widget.RecyclerView list = Screens.list(tabs.getWindow().getDecorView());
            // A null list means the chart screen has not been laid out yet.
            return list != null && list.getChildCount() > 0;
        });
    }

    private static Bundle message(String title, String body, String link) {
        Bundle bundle = new Bundle();
        // The "from" key fills the RemoteMessage's sender.
        bundle.putString("from", "sender-1");
        bundle.putString(MelnevexFirebaseMessagingService.TITLE_KEY, title);
        bundle.putString(MelnevexFirebaseMessagingService.BODY_KEY, body);
        bundle.putString(MelnevexFirebaseMessagingService.LINK_KEY, link);
        return bundle;
    }

    private static NotificationManager manager() {
        // Taken from the application context, so it is the same manager the service posts to.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
