package melnevex.lib.ui.mylibrary;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.custom.PageSpreads;

/**
 * Spread positions to pages (PageIndexCalculator over PageSpreads) for an issue read in reversed
 * order, two pages a spread, with an odd page count: each spread starts two pages before the last.
 */
@RunWith(RobolectricTestRunner.class)
public class PageIndexCalculatorTest {

    @Test
    public void reversedSpreadsOfAnOddIssueStepBackTwoPagesEach() {
        List<PageInfo> pages = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pages.add(new PageInfo());
        }
        PageSpreads spreads = new PageSpreads(null, pages);
        spreads.setReversed(true);
        PageIndexCalculator calculator = new PageIndexCalculator(spreads);

        assertEquals(4, calculator.toPageIndex(true, 0, false, true));
        assertEquals(2, calculator.toPageIndex(true, 1, false, true));
        assertEquals(0, calculator.toPageIndex(true, 2, false, true));
    }
}
