package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.all;
import static testing.Screens.idle;
import static testing.Screens.idleFor;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.io.File;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import app.model2.BookFormat;
import backend.BackendServer;
import melnevex.lib.DownloadQueue;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.ui.base.FragmentTabs;
import storage.ContentFileLocator;
import testing.Screens;
import testing.DeviceApplication;

/**
 * Auto-download (job: library downloads): the reader, signed in through the sign-in dialog, ticks
 * a subscribed magazine on the quick settings' subscription page; that starts the auto-download
 * service and schedules its check. When the check runs after a new issue of that magazine came
 * into the reader's library, it posts a notice of it, and tapping the notice puts that issue at
 * the head of the download queue, which downloads its plist and pages. The host's part is done here: it runs the service for each start the app asks
 * for (the alarm, the tapped notice). Phone state the host lacks is set here: the ANDROID_ID (the
 * test application), storage with free space and all-files access, and Wi-Fi as the active
 * network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AutoDownloadTest {

    private static final String NEW_ISSUE = "MG-CITY-2402";

    private FragmentTabs tabs;
    private JsonObject delivered;

    @Before
    public void signIn() throws Exception {
        // The host's part: storage with all-files access and Wi-Fi (Screens.openLibraryAs), and free space.
        tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "City Living March 2024");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
    }

    @After
    public void restore() throws InterruptedException {
        // the library reloads as the download ends; its answer is let in before the next test
        idleFor(2_000);
        if (delivered != null) BackendServer.store().records("library/1001").remove(delivered);
        DownloadQueue.getInstance().clear();
    }

    @Test
    public void tickingAMagazineDownloadsItsNewIssues() throws Exception {
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(R.string.setting_subscription));
        idle();
        View page = ((androidx.fragment.app.DialogFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG)).getDialog().getWindow().getDecorView();
        runUntil(() -> row(page, "City Monthly") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Screens.tap(row(page, "City Monthly").findViewById(R.id.subscription_switch));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertTrue(started.getBooleanExtra(AutoDownloadService.ServiceAction.CREATE_SERVICE_INSTANCE.getKey(), false));
        Robolectric.buildService(AutoDownloadService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) tabs.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm check = alarms.getNextScheduledAlarm();
        assertNotNull(check);
        assertEquals(3_600_000L, check.interval);

        // A new issue of the magazine comes into the reader's library after it was ticked.
        delivered = new JsonObject();
        delivered.addProperty("code", NEW_ISSUE);
        delivered.addProperty("isRemove", false);
        delivered.addProperty("timeStamp", Instant.now().plusSeconds(5).truncatedTo(ChronoUnit.SECONDS).toString());
        BackendServer.store().records("library/1001").add(delivered);

        Robolectric.buildService(AutoDownloadService.class, shadowOf(check.operation).getSavedIntent()).create().startCommand(0, 2);
        NotificationManager notices = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> "there is 1 issues to update".equals(noticeText(notices)));

        Notification notice = shadowOf(notices).getNotification(AutoDownloadService.NOTICE_NOTIFICATION_ID);
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        Robolectric.buildService(AutoDownloadService.class, tapped).create().startCommand(0, 3);
        runUntil(() -> DownloadQueue.getInstance().getActiveInfo() != null
                && NEW_ISSUE.equals(DownloadQueue.getInstance().getActiveInfo().getId()));

        // The queued issue downloads: its plist and page files through the legacy asset operations.
        runUntil(() -> SharedPreferenceUtils.isFormatDownloaded(tabs, NEW_ISSUE, BookFormat.PDF));
        assertTrue(BackendServer.store().requests().containsAll(List.of("POST /GetAssetFiles", "POST /GetBookPages",
                "GET /content/" + NEW_ISSUE + "/plist", "GET /content/" + NEW_ISSUE + "/page/2")));
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(ContentFileLocator.getPdfDir(NEW_ISSUE, false), "page_" + i + ".ob").length() > 0);
        }
    }

    private static String noticeText(NotificationManager notices) {
        Notification notice = shadowOf(notices).getNotification(AutoDownloadService.NOTICE_NOTIFICATION_ID);
        CharSequence text = notice == null ? null : notice.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    private static View row(View screen, String title) {
        for (View view : all(screen)) {
            if (view.getId() == R.id.subscription_switch && view.getParent() instanceof ViewGroup
                    && shownTexts((View) view.getParent()).contains(title)) {
                return (View) view.getParent();
            }
        }
        return null;
    }
}
