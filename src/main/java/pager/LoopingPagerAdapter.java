package pager;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o_2;

public class LoopingPagerAdapter extends o_2 {
    private o_2 delegate;

    /**
     * setDelegate must be called before the pager queries this adapter.
     */
    public LoopingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * With one page, every position shows page 0. With two or three pages, positions wrap, so size
     * 3 at position 4 shows page 1. Larger delegates pass through.
     */
    @Override
    public Fragment v(int i) {
        int size = this.delegate.e();
        if (size == 1) {
            return this.delegate.v(0);
        }
        return (size == 2 || size == 3) ? this.delegate.v(i % size) :
                this.delegate.v(i);
    }

    // Small delegates are repeated so that the pager has more pages than the delegate.
    @Override
    public int e() {
        int size = this.delegate.e();
        if (size == 1) {
            return 4;
        }
        return (size == 2 || size == 3) ? size * 2 : size;
    }

    @Override
    public boolean k(View view, Object obj) {
        return this.delegate.k(view, obj);
    }

    public void setDelegate(o_2 pagerAdapter) {
        this.delegate = pagerAdapter;
    }
}
