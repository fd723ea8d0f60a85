/*
 * Opens the tabbed screen against the local backend server, picks the drawer's "Free" row, and
 * checks that the free tab becomes current. For each page label, pageTexts taps the label, waits
 * for a known free item to appear, and returns every text on that page so the test can check which
 * titles are present and absent. After each tap the main looper is idled so the work the tap
 * posted runs before anything is checked.
 */
package melnevex.libv3.ui.base.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.findText;
import static testing.Screens.runUntil;
import static testing.Screens.texts;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.Screens;

/**
 * The free store tab from the drawer's "Free" row: each of its pages lists the catalog's free
 * items of its kind (the magazine page the free back issues of each title), and no paid ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class FreeTabTest {

    @Test
    public void theDrawersFreeRowOpensTheFreeTabWithTheFreeItems() throws Exception {
        BackendServer.start();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView drawer = tabs.findViewById(R.id.left_drawer);
        ListAdapter adapter = drawer.getAdapter();
        // Scans the drawer's rows until it reaches the first ListItem titled "Free".
        int row = 0;
        while (!(adapter.getItem(row) instanceof ListItem && "Free".equals(((ListItem) adapter.getItem(row)).getTitle()))) row++;
        // Passes the row's view, position and id, as a real tap on the row would.
        drawer.performItemClick(adapter.getView(row, null, drawer), row, adapter.getItemId(row));
        // Advances the main looper's clock 400 ms so the tab switch and any work posted with a
        // delay up to that run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(tabs.getString(R.string.tab_free), SettingHolder.getInstance().getTabHost().getCurrentTabTag());

        // Waiting for a known free issue means the page has loaded before its texts are read.
        List<String> magazines = pageTexts(tabs, "MAGAZINE", "City Living January 2024");
        assertTrue(magazines.toString(), magazines.contains("City Living"));
        assertFalse(magazines.toString(), magazines.contains("Byte Monthly"));

        List<String> books = pageTexts(tabs, "BOOK", "Counting Clouds");
        assertTrue(books.toString(), books.contains("Saving for Tomorrow"));
        assertFalse(books.toString(), books.contains("Harbour Lights") || books.contains("Small Steps to Big Savings"));
    }

    /** Taps the page tab with this label and waits until its page shows the text. */
    private static List<String> pageTexts(FragmentTabs tabs, String label, String awaited) throws InterruptedException {
        // Climbs from the label's text view to its first clickable ancestor, which is the view
        // that takes the tap.
        View entry = findText(tabs.getWindow().getDecorView(), label);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        Screens.tap(entry);
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        // The adapter's item at the current position is the page fragment on screen; runUntil
        // polls its texts until the awaited one appears.
        runUntil(() -> texts(((MainTabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()).contains(awaited));
        return texts(((MainTabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
    }
}
