/*
 * Shows two subscription pages, settings and magazines, in a pager with a tab bar. onCreateView
 * inflates the layout, bindViews looks up the pager and the tab layout, and setupViewPager then
 * builds the fragments and titles and binds them through FragmentTabAdapter on the child fragment
 * manager. bindViews must run first, because setupViewPager uses both views. Paging is switched
 * off on the pager, so switching pages depends on the tabs.
 */
package melnevex.libv3.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.libv3.buffet.custom.CustomViewPager;
import melnevex.libv3.buffet.fragment.SubscribedMagazinesFragment;

public class SubscriptionPagerFragment extends AnalyticsFragment {

  private CustomViewPager viewPager;
  private TabLayout tabLayout;

  private List<Fragment> createFragments() {
    List<Fragment> fragments = new ArrayList<>();
    // Two classes share this simple name: the fully qualified one from the setting package is the
    // first tab, and the imported one from buffet.fragment is the second.
    fragments.add(new melnevex.libv3.ui.base.setting.SubscribedMagazinesFragment());
    fragments.add(SubscribedMagazinesFragment.newInstance());
    return fragments;
  }

  private List<String> createTitles() {
    List<String> titles = new ArrayList<>();
    // Titles must stay in the same order as createFragments(), because the adapter pairs each
    // title with a fragment by index.
    titles.add(getString(melnevex.libv3.AppResources.StringIds.subscription_tab_settings).toUpperCase());
    titles.add(getString(melnevex.libv3.AppResources.StringIds.subscription_tab_magazines).toUpperCase());
    return titles;
  }

  private void bindViews(View view) {
    viewPager = (CustomViewPager) view.findViewById(melnevex.libv3.AppResources.ViewIds.subscription_view_pager);
    viewPager.setPagingEnabled(false);

    tabLayout = (TabLayout) view.findViewById(melnevex.libv3.AppResources.ViewIds.subscription_tab_layout);
    tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), melnevex.libv3.AppResources.ColorRes.tab_text_normal),
        ContextCompat.getColor(getContext(), melnevex.libv3.AppResources.ColorRes.tab_text_selected));
  }

  private void setupViewPager() {
    FragmentTabAdapter fragmentTabAdapter =
        new FragmentTabAdapter(getChildFragmentManager(), createFragments(), createTitles());
    // Setting the adapter first lets setupWithViewPager create one tab for each adapter page,
    // using getPageTitle as the tab text.
    viewPager.setAdapter(fragmentTabAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to container; the fragment framework attaches the returned view
    // itself.
    View view = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.fragment_subscription_pager, container, false);
    bindViews(view);
    setupViewPager();
    return view;
  }

  @Override
  public void update(Observable o, Object arg) {
  }

  @Override
  protected String getScreenName() {
    return "MySubscriptionPager Pager";
  }

  @Override
  protected void rebuildContent() {
  }

  public static SubscriptionPagerFragment newInstance() {
    return new SubscriptionPagerFragment();
  }

  public void reload() {
  }
}
