/*
 * Pager adapter that forwards every page and view check to a delegate FragmentPagerAdapter and
 * stretches delegates of one to three pages over more positions; setDelegate must be called before
 * the pager asks for a count or an item.
 */
package pager;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LoopingPagerAdapter extends FragmentPagerAdapter {
    private FragmentPagerAdapter delegate;

    public LoopingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        int size = this.delegate.getCount();
        if (size == 1) {
            // With a single delegate page, all four positions return that page's fragment.
            return this.delegate.getItem(0);
        }
        // Positions past the delegate's range wrap around; for example, with 3 delegate pages,
        // position 4 maps to delegate page 4 % 3 = 1.
        return (size == 2 || size == 3) ? this.delegate.getItem(position % size) :
                this.delegate.getItem(position);
    }

    // Small delegates are repeated so that the pager has more pages than the delegate.
    @Override
    public int getCount() {
        int size = this.delegate.getCount();
        if (size == 1) {
            return 4;
        }
        // Example counts: 1 page gives 4, 2 give 4, 3 give 6, and 0 or 4 or more pass through
        // unchanged.
        return (size == 2 || size == 3) ? size * 2 : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return this.delegate.isViewFromObject(view, obj);
    }

    public void setDelegate(FragmentPagerAdapter pagerAdapter) {
        this.delegate = pagerAdapter;
    }
}
