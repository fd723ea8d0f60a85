/*
 * The test checks that LoopingPagerAdapter reports at least four pages for a small delegate and
 * wraps positions onto it. pages wraps a fixed fragment list in a FragmentPagerAdapter. With two
 * fragments the count is 4 and position 3 maps to b (3 mod 2 = 1). With one fragment the count is
 * 4 and position 2 maps to a. With four fragments the delegate passes through unchanged: the count
 * is 4 and position 2 is c.
 */
package pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopingPagerAdapterTest {

    /**
     * The anonymous adapter serves the given list by position, and its count is the list size.
     */
    private static FragmentPagerAdapter pages(FragmentManager fm, final List<Fragment> fragments) {
        return new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
    }

    @Test
    public void smallDelegatesAreRepeatedAndLargerOnesPassThrough() {
        // A set-up FragmentActivity supplies the FragmentManager that both adapters need.
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Fragment a = new Fragment(), b = new Fragment(), c = new Fragment(), d = new Fragment();
        LoopingPagerAdapter adapter = new LoopingPagerAdapter(fm);

        adapter.setDelegate(pages(fm, Arrays.asList(a, b)));
        assertEquals(4, adapter.getCount());
        assertSame(b, adapter.getItem(3));

        adapter.setDelegate(pages(fm, Arrays.asList(a)));
        assertEquals(4, adapter.getCount());
        assertSame(a, adapter.getItem(2));

        // Four pages already reach the count of 4, so positions map directly and no wrapping
        // happens.
        adapter.setDelegate(pages(fm, Arrays.asList(a, b, c, d)));
        assertEquals(4, adapter.getCount());
        assertSame(c, adapter.getItem(2));
    }
}
