/*
 * Hosts the buffet tab as a ViewPager under a PagerSlidingTabStrip, built once per fragment
 * instance on the first onCreateView and reused when the view is asked for again. setupTabs
 * creates the swipe helper first, then createFragments yields the pages and their titles, which go
 * to a BuffetPagerAdapter on the child fragment manager. There is one page, from
 * BuffetFragments.newInstance, so the strip is hidden. onStart and onStop switch the main tab bar
 * of FragmentTabs on and off and start or release the service tracker, while the MainTabNavigator
 * and observer methods do nothing.
 */
package melnevex.libv3.buffet.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.adapter.BuffetPagerAdapter;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.interfaceclass.featureitem.MainTabNavigator;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;

public class BuffetMainTabFragment extends AnalyticsFragment implements MainTabNavigator{
    private View rootView;
    private BuffetPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private String[] tabTitles;
    private SwipeRefreshHelper swipeHelper;
    /**
     * Created with the fragment and reused: initialised in each onStart, then reset and released
     * in each onStop.
     */
    private ServiceObserveManager tracker = new ServiceObserveManager();

    private int tabCount;

    /**
     * Needs swipeHelper already set, which setupTabs does before calling this; fills tabTitles as
     * a side effect, index for index with the returned pages.
     */
    private Fragment[] createFragments() {
        swipeHelper.setRefreshing(false);
        List<Fragment> fragments = new ArrayList();
        List<String> fragmentTitles = new ArrayList<>();

        fragments.add(getFirstFragment());
        fragmentTitles.add(getString(AppResources.StringIds.buffet_tab_title));

        tabTitles = fragmentTitles.toArray(new String[fragmentTitles.size()]);
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    private void setupTabs() {

        // The refresh layout is disabled so a pull gesture does nothing on this screen.
        swipeHelper = new SwipeRefreshHelper(getActivity(), (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipe_refresh_layout), null);
        swipeHelper.getRefreshLayout().setEnabled(false);

        Fragment fragments[] = createFragments();

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);
        pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabCount = tabTitles.length;
        // Keeps every page alive at once; with the single tab built here the limit is 1.
        viewPager.setOffscreenPageLimit(tabCount);

        int tabUnderlineColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_indicator);
        tabStrip.setIndicatorColor(tabUnderlineColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.tab_indicator_height));
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        tabStrip.setTypeface(typeface, Typeface.NORMAL);
        // getDimension gives pixels as a float and the cast drops the fraction, so 14.7 becomes
        // 14.
        tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenRes.tab_text_size));
        tabStrip.setViewPager(viewPager);

        // With the single title createFragments gives, the strip is hidden.
        if (tabTitles.length <= 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a later call returns the same view without
        // inflating or setting up the tabs again.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_buffet_tabs, container, false);
            setupTabs();
        }
        return rootView;
    }

    @Override
    protected void rebuildContent() {}

    @Override
    public void onStart() {
        super.onStart();
        FragmentTabs.setMainTabVisible(true);
        tracker.init(getActivity());
    }

    @Override
    public void onStop() {
        // Hides the main tab bar before super.onStop, mirroring onStart, which shows it after
        // super.onStart.
        FragmentTabs.setMainTabVisible(false);
        tracker.reset();
        tracker.release();
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void update() {

    }

    public static BuffetMainTabFragment newInstance(){
        BuffetMainTabFragment fragment = new BuffetMainTabFragment();
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void setMainTab(AllFeatureMainTab.FeatureTab featureTab) {

    }

    @Override
    public AllFeatureMainTab.FeatureTab getTab(int i) {
        return null;
    }

    @Override
    public void selectTab(int i) {

    }

    /**
     * Returns a new page on each call; createFragments calls it once per setup.
     */
    public Fragment getFirstFragment() {
        return BuffetFragments.Companion.newInstance();
    }

}
