package melnevex.libv3.ui.base.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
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
        int row = 0;
        while (!(adapter.getItem(row) instanceof ListItem && "Free".equals(((ListItem) adapter.getItem(row)).getTitle()))) row++;
        drawer.performItemClick(adapter.getView(row, null, drawer), row, adapter.getItemId(row));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(tabs.getString(R.string.tab_free), SettingHolder.getInstance().getTabHost().getCurrentTabTag());

        List<String> magazines = pageTexts(tabs, "MAGAZINE", "The year ahead in design.");
        assertTrue(magazines.toString(), magazines.contains("City Living"));
        assertFalse(magazines.toString(), magazines.contains("Byte Monthly"));

        List<String> books = pageTexts(tabs, "BOOK", "Counting Clouds");
        assertTrue(books.toString(), books.contains("Saving for Tomorrow"));
        assertFalse(books.toString(), books.contains("Harbour Lights") || books.contains("Small Steps to Big Savings"));
    }

    /** Taps the page tab with this label and waits (10 s at most) until its page shows the text. */
    private static List<String> pageTexts(FragmentTabs tabs, String label, String awaited) throws InterruptedException {
        View entry = find(tabs.getWindow().getDecorView(), label);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        entry.performClick();
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!texts.contains(awaited) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = texts(((MainTabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), new ArrayList<>());
            Thread.sleep(5);
        }
        assertTrue(texts.toString(), texts.contains(awaited));
        return texts;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
