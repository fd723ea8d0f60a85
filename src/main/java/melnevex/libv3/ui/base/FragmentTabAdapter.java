/*
 * Hands a ViewPager a fixed list of fragments, one page each, with the tab title for a page taken
 * from the title list at the same position.
 */
package melnevex.libv3.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

  /**
   * Both lists are kept by reference, and titles needs at least as many entries as fragments,
   * because getPageTitle indexes it with the same position.
   */
  private List<Fragment> fragments;
  private List<String> titles;

  public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }
}
