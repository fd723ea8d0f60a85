/*
 * Opens a course through a navigate link and checks what the course page shows. The link carries
 * the course URL, built from the backend server's address, as an encoded url parameter;
 * DeepLinkHandler.openLink must start SkillLaneDetailActivity with that URL in its extra, and the
 * test then builds that activity from the started intent. For a known course id the page must show
 * the course title and lesson titles; for an unknown one it must show an error toast.
 */
package melnevex.libv3.ui.skilllane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.utilities.DeepLinkHandler;

/**
 * An online course as a course link opens it: the course page shows the course and the lessons
 * of its parts, read from the shop service.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillLaneDetailTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void courseLinkOpensTheCourseWithItsLessons() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String course = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/skilllane/course/SL-501";
        // The course URL is encoded so that its characters stay inside the url value of the outer
        // link.
        String link = "melnevex://navigate?hint=skilllane&url=" + android.net.Uri.encode(course);
        DeepLinkHandler.openLink(link, null, null, 0, tabs, 0, false);

        // openLink is expected to start an activity, so the intent the main screen started is
        // checked for the target class and the same URL.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SkillLaneDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(course, opened.getStringExtra(SkillLaneDetailActivity.extraLinkUrlKey));

        SkillLaneDetailActivity page = Robolectric.buildActivity(SkillLaneDetailActivity.class, opened).setup().get();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        // The loop ends once the course title and a lesson title have both been seen, or after ten
        // seconds; texts only grows, so a title seen before scrolling still counts after it leaves
        // view.
        while (!(texts.contains("Speed reading in seven days") && texts.contains("Chunking")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = page.getWindow().getDecorView();
            // Each pass measures and lays out the window at exactly 1080 by 6000 pixels, so the
            // page's lists get room to lay out their rows before their texts are read.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 6000);
            texts.addAll(shownTexts(root));
            // The lessons are the last rows of the course list, under the course's header rows;
            // the reader scrolls down to them once the header shows the course (scrolling earlier
            // would move the header away before the course arrives).
            androidx.recyclerview.widget.RecyclerView list = page.findViewById(melnevex.libv3.AppResources.ViewIds.chapter_list);
            if (texts.contains("Speed reading in seven days") && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            Thread.sleep(5);
        }
        // The asserts repeat the loop's checks with the collected texts in the message, plus a
        // second lesson title the loop does not wait for.
        assertTrue(texts.toString(), texts.contains("Speed reading in seven days"));
        assertTrue(texts.toString(), texts.contains("Why we read slowly"));
        assertTrue(texts.toString(), texts.contains("Chunking"));
    }

    @Test
    public void anUnknownCourseSaysSo() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String course = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/skilllane/course/SL-999";
        DeepLinkHandler.openLink("melnevex://navigate?hint=skilllane&url=" + android.net.Uri.encode(course), null, null, 0, tabs, 0, false);
        Robolectric.buildActivity(SkillLaneDetailActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        long end = System.currentTimeMillis() + 10_000;
        // The wait ends when any toast has been shown; the assert then requires its text to be the
        // generic error message.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals("Something went wrong, please try again later", ShadowToast.getTextOfLatestToast());
    }
}
