/*
 * Feeds pager fragments and tab titles from either fixed arrays or ArrayLists, chosen by the
 * constructor used. The page count always comes from the titles, so each title needs a fragment at
 * the same index.
 */
package melnevex.libv3.buffet.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BuffetPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private Fragment[] fragments = new Fragment[0];
    /**
     * Switches every lookup between the array pair and the list pair.
     */
    private boolean useDynamicList = false;
    ArrayList<Fragment> dynamicFragments;
    ArrayList<String> dynamicTitles;

    public BuffetPagerAdapter(FragmentManager fm, Fragment[] fragments_, String[] titles_) {
        super(fm);
        this.titles = titles_;
        this.fragments = fragments_;
    }

    /**
     * The lists are held by reference, so the caller's later changes to them appear in this
     * adapter.
     */
    public BuffetPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles){
        super(fm);
        this.dynamicFragments = fragments;
        this.dynamicTitles = titles;
        this.useDynamicList = true;
    }

    @Override
    public int getCount() {
        // Taken from the titles alone; a fragment array or list shorter than the titles makes
        // getItem fail for the extra positions.
        return useDynamicList ? dynamicTitles.size() : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return useDynamicList ? dynamicTitles.get(position) : titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return useDynamicList ? dynamicFragments.get(position) : fragments[position];
    }
}
