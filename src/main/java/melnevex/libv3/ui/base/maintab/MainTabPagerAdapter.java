/*
 * Serves a fixed set of pre-built pages and their titles to a ViewPager, from either parallel
 * arrays or parallel lists chosen at construction. The flag set by the list constructor sends
 * getCount, getPageTitle and getItem to the lists, and otherwise to the arrays.
 */
package melnevex.libv3.ui.base.maintab;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter
{

    private String[] titleArray;
    private Fragment[] fragmentArray;
    List<String> titleList;
    List<Fragment> fragmentList;
    // true when the pages come from the lists rather than the arrays
    private boolean useFragmentList = false;

    public MainTabPagerAdapter(FragmentManager fm, Fragment[] fragment, String[] titleArray, Context context)
    {
        super(fm);
        this.titleArray = titleArray;
        this.fragmentArray = fragment;
    }

    public MainTabPagerAdapter(FragmentManager fm, List<Fragment> fragment, List<String> titleArray, Context context)
    {
        super(fm);
        this.fragmentArray = new Fragment[0];
        useFragmentList = true;
        this.fragmentList = fragment;
        this.titleList = titleArray;
    }

    @Override
    public int getCount()
    {
        // The count comes from the titles, so titles and pages must be the same length. With 3
        // titles and 2 fragments, getItem(2) throws.
        if (useFragmentList)
        {
            return titleList.size();
        } else
        {
            return titleArray.length;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        if (useFragmentList)
        {
            return titleList.get(position);
        } else
        {
            return titleArray[position];
        }
    }



    /**
     * Returns the instance given at construction instead of creating one, so each request for
     * index i yields the same object.
     */
    @Override
    public Fragment getItem(int i)
    {
        if (useFragmentList)
        {
            return fragmentList.get(i);
        } else
        {
            return fragmentArray[i];
        }
    }
}
