package melnevex.lib.v3.skilllane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idle;
import static testing.Screens.idleFor;
import static testing.Screens.row;
import static testing.Screens.runUntil;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.AppResources;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The course reader plays a lesson of a course outline: it asks the shop service for the
 * lesson's stream and hands that to the player. The reader, signed in through the sign-in dialog,
 * opens the course they are enrolled in from the library tab; its paid lessons stream for them.
 * Phone state the host lacks is set here: storage with all-files access, Wi-Fi as the active
 * network, and the ANDROID_ID (DeviceApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SkillLaneReaderTest {

    private static final String COURSE = "Speed reading in seven days";

    @Test
    public void thePickedLessonIsStreamedAndTheNextPaidOneStreamsForTheEnrolledReader() throws InterruptedException {
        SkillLaneActivityV2 activity = Robolectric.buildActivity(SkillLaneActivityV2.class, openFromLibrary()).setup().get();
        SkillLaneReaderFragment reader = (SkillLaneReaderFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The lesson the library passes (the course's first) plays as the screen opens.
        String stream = System.getProperty(BackendServer.URL_PROPERTY) + "media/courses/SL-501/";
        assertEquals(stream + "1.mp4", String.valueOf(reader.mediaSource));
        assertEquals(0, reader.getCurrentIndex());

        // The lesson is picked in the course outline: it is paid, and the service streams it to the
        // reader enrolled in the course.
        Screens.tap(reader.getView().findViewById(AppResources.IdRes.outline_button));
        Intent outline = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkillLaneCourseOutline.class.getName(), outline.getComponent().getClassName());
        shadowOf(activity).receiveResult(outline, Activity.RESULT_OK,
                new Intent().putExtra("COURSE_OUTLINE_INDEX_RESULT_KEY", 1));
        String chapters = "GET /app/" + StorageUtil.folderName + "/skilllane/course/SL-501/chapter/";
        runUntil(() -> BackendServer.store().requests().contains(chapters + "2"));
        runUntil(() -> (stream + "2.mp4").equals(String.valueOf(reader.mediaSource)));

        // The next lesson is paid too.
        Screens.tap(reader.getView().findViewById(AppResources.IdRes.next_button));
        runUntil(() -> (stream + "3.mp4").equals(String.valueOf(reader.mediaSource)));
        assertEquals(2, reader.getCurrentIndex());
        assertTrue(BackendServer.store().requests().contains(chapters + "3"));
        activity.finish();
        idle();
    }

    @Test
    public void theLessonPausesWhileTheOutlineCoversItAndPlaysOnWhenTheReaderComesBack() throws InterruptedException {
        ActivityController<SkillLaneActivityV2> screen = Robolectric.buildActivity(SkillLaneActivityV2.class, openFromLibrary()).setup();
        SkillLaneReaderFragment reader = (SkillLaneReaderFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(reader.isPlaybackActive());

        // The outline opens over the reader and the reader goes back from it without picking a lesson.
        Screens.tap(reader.getView().findViewById(AppResources.IdRes.outline_button));
        screen.pause().stop();
        assertFalse(reader.isPlaybackActive());
        screen.restart().resume();
        assertTrue(reader.isPlaybackActive());
        screen.get().finish();
        idle();
    }

    /**
     * The reader's consent to the course partner, given on the permission screen, is taken back:
     * the app keeps it in a preferences holder that outlives the test in this process.
     */
    @After
    public void takeBackTheCoursePartnerConsent() {
        SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setSkilllanePdpaConsent(false);
    }

    /**
     * Signs in through the sign-in dialog, taps the course in the library tab (going on past the
     * host's little storage room, and allowing the course partner when asked) and returns the
     * course reader's intent the app started.
     */
    private static Intent openFromLibrary() throws InterruptedException {
        FragmentTabs tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", COURSE);
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // screens opened before the reader's tap
        }
        for (int tap = 0; tap < 2; tap++) {
            Screens.tap(row(tabs.getWindow().getDecorView(), COURSE));
            runUntil(() -> ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.dialog_positive) != null);
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.dialog_positive));
            runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
            Intent next = shadowOf(tabs).getNextStartedActivity();
            if (!SkillLanePermissionActivity.class.getName().equals(next.getComponent().getClassName())) return next;
            Robolectric.buildActivity(SkillLanePermissionActivity.class, next).setup();
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(melnevex.libv3.AppResources.ViewIds.confirm_button));
            // (the library takes no second tap within a second of the first)
            idleFor(2_000);
        }
        throw new AssertionError("the course reader did not open");
    }
}
