package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runUntil;
import static testing.Screens.signIn;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import melnevex.lib.v3.skilllane.SkillLaneActivityV2;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.dialog.SignInDialogTest;
import melnevex.libv3.ui.base.setting.SettingHolder;
import model.CourseLesson;
import testing.DeviceApplication;

/**
 * A course the reader is enrolled in shows in the library tab, and tapping it opens the course's
 * lessons, read from the library service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SkillLaneLibraryTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void anEnrolledCourseOpensItsLessonsFromTheLibrary() throws InterruptedException {
        // The host's part: storage is there and the reader granted the app all-files access...
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // ...and the phone is on Wi-Fi.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        signIn(tabs, "reader@example.com", "reader-pass");

        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_all_library), null);
        // The reader scrolls the library down to the course.
        runUntil(() -> scrolledTo(tabs.getWindow().getDecorView(), "Speed reading in seven days") != null);
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // screens opened before the reader's tap
        }
        scrolledTo(tabs.getWindow().getDecorView(), "Speed reading in seven days").performClick();
        // The host's storage has little room: the reader goes on anyway, and allows the course
        // partner if the app has not asked before (it keeps the answer for the app's run).
        runUntil(() -> ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.dialog_positive).performClick();
        runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        if (SkillLanePermissionActivity.class.getName().equals(shadowOf(tabs).peekNextStartedActivity().getComponent().getClassName())) {
            Robolectric.buildActivity(SkillLanePermissionActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
            ShadowDialog.getLatestDialog().findViewById(AppResources.ViewIds.confirm_button).performClick();
            // (the library takes no second tap within a second of the first)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            scrolledTo(tabs.getWindow().getDecorView(), "Speed reading in seven days").performClick();
            runUntil(() -> ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.dialog_positive) != null);
            ShadowDialog.getLatestDialog().findViewById(melnevex.lib.AppResources.IdRes.dialog_positive).performClick();
            runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        }

        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SkillLaneActivityV2.class.getName(), opened.getComponent().getClassName());
        List<String> lessons = new ArrayList<>();
        for (Object lesson : (List<?>) opened.getSerializableExtra(SkillLaneActivityV2.COURSE_OUTLINE_DATA_KEY)) {
            lessons.add(((CourseLesson) lesson).getName());
        }
        assertEquals(List.of("Why we read slowly", "Your reading speed today", "Chunking"), lessons);
        assertEquals(System.getProperty(BackendServer.URL_PROPERTY) + "media/courses/SL-501/1.mp4",
                opened.getStringExtra("URL_VIDEO_DATA_KEY"));
    }

    private static View scrolledTo(View view, String title) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = rowOf(list, title);
                if (row != null) return row;
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return rowOf(list, title);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrolledTo(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row showing a title, the way the reader sees it (lists scrolled, laid out). */
    private static View rowOf(View view, String title) {
        if (view instanceof TextView && view.isShown() && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
