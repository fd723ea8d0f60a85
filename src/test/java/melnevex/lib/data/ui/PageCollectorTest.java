package melnevex.lib.data.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.listener.GoogleAnalyticsListener;

/**
 * The reader's page collector on landscape spreads: the analytics listener hears a page exited only
 * once the reader has left it, and a spread with one side missing (the cover) counts its one page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCollectorTest {

    @Test
    public void aSpreadIsExitedOnlyWhenTheReaderLeavesIt() {
        final List<String> events = new ArrayList<>();
        PageCollector collector = new PageCollector();
        collector.setGoogleAnalyticListener(new GoogleAnalyticsListener() {
            @Override public void trackEnter(int pageIndex) { events.add("enter " + pageIndex); }
            @Override public void trackExit(int pageIndex) { events.add("exit " + pageIndex); }
            @Override public void flush() { }
        });

        collector.collectLand(null, page(0));
        collector.collectLand(page(1), page(2));

        assertEquals("[enter 0, exit 0, enter 1, enter 2]", events.toString());
        assertEquals(3, collector.size());
    }

    private static PageInfo page(int sourceIndex) {
        PageInfo page = new PageInfo();
        page.setSourcePageIndex(sourceIndex);
        return page;
    }
}
