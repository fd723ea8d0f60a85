/*
 * Shows search results in a two-tab pager. The first tab lists the main results and the second
 * lists MagazineInfo entries, and each tab falls back to a page that only repeats the search text
 * when its data is missing. newInstance copies the caller's lists, content type, search text,
 * callback and start tab into fields through initData, leaving the arguments bundle empty, and it
 * stores an outer page listener. The first onCreateView inflates the layout, builds the pager
 * through setupViewPager and ties the tab strip to it, and later calls reuse that view. Page
 * selections are relayed to the stored outer listener.
 */
package melnevex.libv3.ui.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.SingleIntCallback;
import melnevex.libv3.ui.search.model.SearchItem;

public class SearchResultTabsFragment extends AnalyticsFragment {

  private List<SearchItem> secondaryResults = new ArrayList<>();
  /**
   * Decides the first tab: a non-empty list becomes a SearchResultFragment in MODE_SHOP, and an
   * empty one becomes a SearchTextFragment.
   */
  private List<SearchItem> primaryResults = new ArrayList<>();
  /**
   * Filled once by initData; when it is empty, the second tab shows the text page instead of the
   * SearchFragment.
   */
  private List<MagazineInfo> magazineInfos = new ArrayList<>();
  private ContentType contentType;
  /**
   * Index of the tab selected when the pager is first built.
   */
  private int startPosition;
  private View rootView;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Outer listener that receives page selections relayed by PageChangeListener; it may be null.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;
  private String searchText;
  private SingleIntCallback searchCallback;
  private SearchFragment magazineFragment;

  /**
   * Each list argument must be non-null, since initData calls addAll on it; the entries are copied
   * into this fragment's own lists, so later changes to the caller's lists do not reach the tabs.
   */
  public static SearchResultTabsFragment newInstance(List<SearchItem> results, List<SearchItem> books, ContentType contentType, String text, SingleIntCallback searchFragmentCallback, int startPosition, ViewPager.OnPageChangeListener onPageChangeListener, List<MagazineInfo> magazineInfos) {
    Bundle args = new Bundle();
    SearchResultTabsFragment fragment = new SearchResultTabsFragment();
    fragment.setArguments(args);
    fragment.initData(results, books, contentType, text, searchFragmentCallback,startPosition,magazineInfos);
    fragment.setPageChangeListener(onPageChangeListener);
    return fragment;
  }

  /**
   * The two result lists are cleared before copying, while magazineInfos is only appended to; on a
   * new instance all three start empty, so each ends up holding exactly the given entries.
   */
  private void initData(List<SearchItem> results, List<SearchItem> books, ContentType contentType, String text, SingleIntCallback searchFragmentCallback,int startPosition,List<MagazineInfo> magazineInfos) {
    this.magazineInfos.addAll(magazineInfos);

    this.primaryResults.clear();
    this.primaryResults.addAll(results);

    this.secondaryResults.clear();
    this.secondaryResults.addAll(books);
    this.contentType = contentType;
    this.startPosition=startPosition;
    this.searchText = text;
    this.searchCallback = searchFragmentCallback;
  }

  /**
   * Tabs are added in a fixed order, so index 0 is always the result tab and index 1 the second
   * tab, whichever fragment fills each one.
   */
  private void setupViewPager(ViewPager viewPager) {
    Log.i("pzd25", "setup view pager ");
    SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager());

    SearchResultFragment resultFragment = new SearchResultFragment(primaryResults, contentType, searchText, searchCallback);
    resultFragment.setMode(SearchResultFragment.MODE_SHOP);

    // Both list fragments are created here even when a text page is used in their place, and both
    // share searchText and searchCallback.
    magazineFragment = new SearchFragment(magazineInfos, contentType, searchText, searchCallback);
    magazineFragment.setMode(SearchFragment.MODE_BUFFET);

    if (primaryResults.size() > 0) {
      adapter.addFragment(resultFragment, getResources().getString(R.string.str_tab_result));

    } else {
      adapter.addFragment(SearchTextFragment.newInstance(searchText), getResources().getString(R.string.str_tab_result));
    }

      // The second tab falls back to a plain text page when there is nothing to list
      if (contentType == ContentType.NONE) {
          adapter.addFragment(SearchTextFragment.newInstance(searchText), getResources().getString(R.string.str_tab_book));
      } else if (contentType == ContentType.SKILLLANE) {
          if (UserSession2.getInstance().getSession().getSession().getConfig() != null && !UserSession2.getInstance().getSession().getSession().getConfig().isPaid()) {
              adapter.addFragment(SearchTextFragment.newInstance(searchText), getResources().getString(R.string.str_tab_book));
          } else {
              if (magazineInfos == null || magazineInfos.size() <= 0) {
                  adapter.addFragment(SearchTextFragment.newInstance(searchText), getResources().getString(R.string.str_tab_book));
              } else {
                  adapter.addFragment(magazineFragment, getResources().getString(R.string.str_tab_book));
              }
          }
      } else if (magazineInfos != null && magazineInfos.size() > 0) {
          adapter.addFragment(magazineFragment, getResources().getString(R.string.str_tab_book));
      } else {
          adapter.addFragment(SearchTextFragment.newInstance(searchText), getResources().getString(R.string.str_tab_book));
      }

    // The adapter is set before setCurrentItem so the start index refers to the tabs just added,
    // and the jump is made without animation.
    viewPager.addOnPageChangeListener(new PageChangeListener());
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(startPosition, false);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The built view is kept in rootView, so a later onCreateView returns it as is and
    // setupViewPager runs only once per fragment instance.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_search_result_v2, container, false);
      viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
      tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

      setupViewPager(viewPager);
      // Called after setAdapter so the tab strip takes its labels from the adapter's getPageTitle.
      tabLayout.setupWithViewPager(viewPager);
      return rootView;
    } else {
      return rootView;
    }
  }

  private void setPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
    this.pageChangeListener = onPageChangeListener;
  }

  /**
   * Returns no screen name; rebuildContent and update below do nothing.
   */
  @Override
  protected String getScreenName() {
    return null;
  }

  @Override
  protected void rebuildContent() {

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void update(Observable observable, Object o) {

  }

  /**
   * Relays only page selections; scroll and scroll-state events are not passed on.
   */
  private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    @Override public void onPageSelected(int position) {
      Log.i("pzd25", "position ff " + Integer.toString(position));
      if (pageChangeListener != null) {
        pageChangeListener.onPageSelected(position);
      }
    }
  }

  // Pager adapter
  class SearchPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * fragments and titles are parallel lists kept the same length by addFragment, so
     * getPageTitle(i) labels getItem(i).
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    public SearchPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
      Log.i("pzd25", "add fragment eiei ");
      fragments.add(fragment);
      titles.add(title);
    }

    @Override
    public int getCount() {

      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
      return titles.get(i);
    }

    /**
     * Returns the instance built in setupViewPager rather than creating a new one.
     */
    @Override
    public Fragment getItem(int i) {
      return fragments.get(i);
    }
  }

  /**
   * Placeholder page that shows the search text; unlike the outer fragment, it passes its data
   * through the arguments bundle, which newInstance always sets.
   */
  public static class SearchTextFragment extends Fragment {

    private static final String ARG_TEXT_SEARCH = "TEXT_SEARCH";
    private String text;

    public static SearchTextFragment newInstance(String text) {
      Bundle args = new Bundle();
      SearchTextFragment fragment = new SearchTextFragment();
      args.putString(ARG_TEXT_SEARCH, text);
      fragment.setArguments(args);
      return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
        text = getArguments().getString(ARG_TEXT_SEARCH);
      }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_view_employee, container, false);
      TextView tv = (TextView) v.findViewById(R.id.tv_emp_name);
      // The label is the title string followed by the text in double quotes, so for cat it ends
      // with "cat"; a null text would show as the word null.
      tv.setText(getResources().getString(R.string.text_search_title) + "\"" + text + "\"");
      return v;
    }
  }
}
