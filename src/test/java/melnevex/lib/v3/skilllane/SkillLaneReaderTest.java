package melnevex.lib.v3.skilllane;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import melnevex.lib.AppResources;
import model.CourseLesson;

/**
 * The course reader plays a lesson of a course outline: it asks the shop service for the
 * lesson's stream and hands that to the player. A paid lesson is not streamed to a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillLaneReaderTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void theFreeLessonIsStreamedAndThePaidOneIsRefusedToAGuest() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkillLaneActivityV2.class);
        intent.putExtra(SkillLaneActivityV2.TITLE_VIDEO_DATA_KEY, "Speed reading in seven days");
        intent.putExtra(SkillLaneActivityV2.COURSE_OUTLINE_DATA_KEY, outline(
                "{\"id\":\"c-1\",\"number\":\"1\",\"name\":\"Why we read slowly\",\"isFree\":true}",
                "{\"id\":\"c-2\",\"number\":\"2\",\"name\":\"Your reading speed today\",\"isFree\":false}"));
        SkillLaneActivityV2 activity = Robolectric.buildActivity(SkillLaneActivityV2.class, intent).setup().get();
        SkillLaneReaderFragment reader = (SkillLaneReaderFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The lesson is picked in the course outline.
        reader.getView().findViewById(AppResources.IdRes.outline_button).performClick();
        Intent outline = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkillLaneCourseOutline.class.getName(), outline.getComponent().getClassName());
        shadowOf(activity).receiveResult(outline, Activity.RESULT_OK,
                new Intent().putExtra("COURSE_OUTLINE_INDEX_RESULT_KEY", 0));
        String stream = System.getProperty(BackendServer.URL_PROPERTY) + "media/courses/SL-501/1.mp4";
        waitFor(reader, stream);
        assertEquals(stream, String.valueOf(reader.mediaSource));

        // The next lesson is paid: the service refuses it to a guest and the first stream stays.
        reader.getView().findViewById(AppResources.IdRes.next_button).performClick();
        idle(1500);
        assertEquals(1, reader.getCurrentIndex());
        assertEquals(stream, String.valueOf(reader.mediaSource));
    }

    /** The outline as the library hands it over: the course's lessons, each stamped with its course. */
    private static ArrayList<CourseLesson> outline(String... lessons) {
        ArrayList<CourseLesson> list = new ArrayList<>();
        for (String json : Arrays.asList(lessons)) {
            CourseLesson lesson = new Gson().fromJson(json, CourseLesson.class);
            lesson.setCourseId("SL-501");
            list.add(lesson);
        }
        return list;
    }

    private static void waitFor(SkillLaneReaderFragment reader, String stream) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!stream.equals(String.valueOf(reader.mediaSource)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
