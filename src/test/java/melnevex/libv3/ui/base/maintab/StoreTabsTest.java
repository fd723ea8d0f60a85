package melnevex.libv3.ui.base.maintab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.os.Looper;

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
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;

/**
 * The store's tabs as the app opens them: the store home with its featured widgets, the category
 * tab and the top chart tab, each filled from the backend stand-in's catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StoreTabsTest {

    private FragmentTabs tabs;

    @Before
    public void startApp() {
        BackendServer.start();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeHomeShowsTheFeaturedSectionsOfTheStandIn() throws InterruptedException {
        List<String> texts = waitForTexts("New arrivals", "Top chart");

        assertTrue(texts.toString(), texts.contains("New arrivals"));
        assertTrue(texts.toString(), texts.contains("Top chart"));
    }

    @Test
    public void categoryTabListsTheCategoriesOfTheStore() throws InterruptedException {
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_category), null);
        List<String> texts = waitForTexts("Lifestyle", "Technology");

        assertTrue(texts.toString(), texts.contains("Lifestyle"));
        assertTrue(texts.toString(), texts.contains("Technology"));
    }

    @Test
    public void topChartListsTheBooksInRankOrder() throws InterruptedException {
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_top_chart), null);
        // the chart's books page, as the reader taps it
        String books = tabs.getString(melnevex.libv3.AppResources.StringIds.bookTabTitle).toUpperCase();
        waitForTexts(books);
        android.view.View page = testing.Screens.findText(tabs.getWindow().getDecorView(), books);
        while (!page.isClickable()) page = (android.view.View) page.getParent();
        testing.Screens.tap(page);
        List<String> texts = waitForTexts("Small Steps to Big Savings", "Harbour Lights", "The Quiet Founder");

        int first = texts.indexOf("Small Steps to Big Savings");
        int second = texts.indexOf("Harbour Lights");
        int fourth = texts.indexOf("The Quiet Founder");
        assertTrue(texts.toString(), first >= 0 && first < second && second < fourth);
    }

    /** Lets the app work until every wanted text is on screen (a tall one, Screens.shownRoots), for at most ten seconds. */
    private List<String> waitForTexts(String... wanted) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!texts.containsAll(List.of(wanted)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = shownTexts(tabs);
            Thread.sleep(5);
        }
        return texts;
    }
}
