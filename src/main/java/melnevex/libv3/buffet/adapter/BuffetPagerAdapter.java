/*
 * Feeds a FragmentStatePagerAdapter from one of two storage shapes chosen at construction:
 * parallel arrays or parallel ArrayLists of fragments and titles. Each override checks
 * usesFragmentList to pick which pair to read, and a position indexes the fragments and the titles
 * alike.
 */
package melnevex.libv3.buffet.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BuffetPagerAdapter extends FragmentStatePagerAdapter {
  private String[] titles;
  private Fragment[] fragments = new Fragment[0];
  /**
   * Set only by the list constructor; once it is true, every override reads the lists and ignores
   * the arrays.
   */
  private boolean usesFragmentList = false;
  ArrayList<Fragment> fragmentList;
  ArrayList<String> titleList;

  public BuffetPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
    super(fm);
    this.titles = titles;
    this.fragments = fragments;
  }

  public BuffetPagerAdapter(
      FragmentManager fm, ArrayList<Fragment> fragmentList, ArrayList<String> titles) {
    super(fm);
    this.usesFragmentList = true;
    this.fragmentList = fragmentList;
    this.titleList = titles;
  }

  @Override
  public int getCount() {
    // The count comes from the titles, so each position below that count must also exist in the
    // fragment collection.
    if (usesFragmentList) return titleList.size();
    else return titles.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    if (usesFragmentList) return titleList.get(position);
    else return titles[position];
  }

  @Override
  public Fragment getItem(int position) {
    if (usesFragmentList) return fragmentList.get(position);
    else return fragments[position];
  }
}
