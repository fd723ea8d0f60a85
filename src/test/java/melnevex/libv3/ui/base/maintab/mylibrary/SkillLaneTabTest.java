/*
 * Drives the app from launch through the tab host against the local backend. Each test builds the
 * Splashscreen and lets its posted work run. It then builds FragmentTabs from the intent the
 * splash started, so the tabs get the same extras a real launch hands them. The first test reads
 * the courses list off the screen and taps a row; the second goes through the toolbar search
 * dialog. Both end by checking that the queued activity start targets SkillLaneDetailActivity with
 * a course link built from the backend URL property and StorageUtil.folderName.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.search.SearchDialog;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The courses tab: a course link of the launch opens it, its chart lists the courses of the
 * shop's catalog, and a course of the list opens its course page, as a course of the store search does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SkillLaneTabTest {

    @Before
    public void startBackend() {
        // Started before every test so the screens have a server to load their lists from.
        BackendServer.start();
    }

    @Test
    public void coursesTabListsTheCatalogsCoursesAndOpensOne() throws InterruptedException {
        // The VIEW intent carries the course link, which the splash passes on to the tabs instead
        // of leaving them on their default tab.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://video/"))).setup().get();
        // 250 ms of main-looper time lets the splash's delayed hand-off run and record the next
        // activity start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // getNextStartedActivity consumes the intent the splash started, and building the tabs
        // from it is what delivers the link's route.
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The link must have selected the courses tab, whose tag is the tab_skilllane string.
        assertTrue(tabs.getString(R.string.tab_skilllane).equals(SettingHolder.getInstance().getTabHost().getCurrentTabTag()));

        List<String> texts = new ArrayList<>();
        // Polls for up to 10 seconds of wall time. Each round advances the looper 50 ms, rereads
        // the shown texts and sleeps 5 ms so background answers can arrive. It stops as soon as
        // the title appears.
        long end = System.currentTimeMillis() + 10_000;
        while (!texts.contains("Speed reading in seven days") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = shownTexts(tabs.getWindow().getDecorView());
            Thread.sleep(5);
        }
        // On a miss, the message lists every text seen, which shows what the chart did load.
        assertTrue(texts.toString(), texts.contains("Speed reading in seven days"));
        View row = rowOf(tabs.getWindow().getDecorView(), "Speed reading in seven days");
        Screens.tap(row);
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the start that the row tap queued.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SkillLaneDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail page gets the full course URL: SL-501 under the backend's base URL and the
        // app's folder name.
        assertEquals(System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/skilllane/course/SL-501",
                opened.getStringExtra(SkillLaneDetailActivity.extraLinkUrlKey));
    }

    @Test
    public void aCourseOfTheSearchOpensItsCoursePage() throws InterruptedException {
        // a fresh install's guest (a test before may have signed in within this process)
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        // Launched with no intent, so the tabs open normally and the search is reached through the
        // menu.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the toolbar's search, the course's name typed and submitted
        shadowOf(tabs).clickMenuItem(R.id.menu_search);
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the SearchDialog among the activity's fragments and takes its dialog window's
        // view; get throws if no search dialog is showing.
        View search = tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchDialog)
                .map(f -> ((SearchDialog) f).getDialog().getWindow().getDecorView()).findFirst().get();
        ((TextView) search.findViewById(AppResources.ViewIds.searchInput)).setText("Speed reading");
        Screens.tap(search.findViewById(AppResources.ViewIds.searchButton));
        // Waits until both the title and its price are shown, so the result row is bound before it
        // is tapped.
        runUntil(() -> shownTexts(search).containsAll(List.of("Speed reading in seven days", "199.00 THB")));

        Screens.tap(Screens.row(search, "Speed reading in seven days"));
        // peek leaves the start queued, so waiting does not consume the intent that the next line
        // reads.
        runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SkillLaneDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/skilllane/course/SL-501",
                opened.getStringExtra(SkillLaneDetailActivity.extraLinkUrlKey));
    }

    /**
     * Depth-first search for a shown TextView whose text equals the title exactly; isShown skips
     * hidden copies. From the match it climbs parents until the parent is a RecyclerView and
     * returns that item view, so the tap reaches the row's own click handling. The text must sit
     * inside a RecyclerView item for the climb to end there.
     */
    private static View rowOf(View view, String title) {
        if (view instanceof TextView && view.isShown() && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        // Returning null makes the caller one level up go on to the next sibling.
        return null;
    }
}
