/*
 * Two-tab pager of package pages. The first tab depends on the session's user package. When a
 * package exists without a web link, the first tab is a MyPackagesFragment in current mode.
 * Otherwise it is a WebPageFragment on the package's web link. The second tab is always a
 * MyPackagesFragment in list mode. The view is built once in onCreateView. After the adapter is
 * set, selectTab picks the starting tab from the package's remaining days.
 */
package melnevex.libv3.buffet.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import membership.UserPackage;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.R;
import melnevex.libv3.buffet.adapter.BuffetPagerAdapter;

public class BuffetTabsFragment extends AnalyticsFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private BuffetPagerAdapter pagerAdapter;

    private View rootView;

    /**
     * Only one of these two titles is filled by addPrimaryTab; the other stays empty. selectTab
     * compares tab titles against both.
     */
    private String packageTabTitle = "";
    private String webTabTitle = "";


    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * isNotSubscribed decides which primary page is added. Each call appends one fragment and its
     * title at the same index in both lists.
     */
    private void addPrimaryTab(ArrayList<String> titleList, ArrayList<Fragment> fragmentList) {

        if (isNotSubscribed()) {
            MyPackagesFragment mpFragment = MyPackagesFragment.newInstance();
            mpFragment.setMode(MyPackagesFragment.MODE_CURRENT);
            fragmentList.add(mpFragment);
            packageTabTitle = getResources().getString(R.string.frg_pkg_name);
            titleList.add(packageTabTitle);
        } else {
            String url = UserSession2.getInstance().getSession().getSession().getUserPackage().getWebLink().getUrl();

            WebPageFragment webFragment = WebPageFragment.newInstance(url);
            fragmentList.add(webFragment);

            webTabTitle = getResources().getString(R.string.frg_web_name);
            titleList.add(webTabTitle);
        }
    }

    private void addMyPackagesTab(ArrayList<String> titleList, ArrayList<Fragment> fragmentList) {
        MyPackagesFragment packageFragment = MyPackagesFragment.newInstance();
        packageFragment.setMode(MyPackagesFragment.MODE_LIST);
        fragmentList.add(packageFragment);
        titleList.add(getResources().getString(R.string.frg_my_pkg_name));
    }

    /**
     * True only when a user package exists and has no web link. A null package gives false, which
     * sends addPrimaryTab to the web-page branch.
     */
    private boolean isNotSubscribed() {
        UserPackage userPackage = UserSession2.getInstance().getSession().getSession().getUserPackage();
        if (userPackage != null) {
            return userPackage.getWebLink() == null;
        }
        return false;
    }

    /**
     * A package with zero or fewer remaining days selects the "my packages" tab. Otherwise the
     * primary tab is selected. Example: titles are [web, my packages] and remaining days are 0, so
     * the pager moves to index 1. Titles are matched case-insensitively, so the selection depends
     * on the tab titles being distinct.
     */
    private void selectTab(List<String> titleList) {

        UserPackage userPackage = UserSession2.getInstance().getSession().getSession().getUserPackage();
        if(userPackage!=null && userPackage.getRemainingDays()<=0){
            for (String title : titleList) {


                // The resource string is looked up again on each pass through the loop.
                if (title.equalsIgnoreCase(getResources().getString(R.string.frg_my_pkg_name))) {
                    viewPager.setCurrentItem(titleList.indexOf(title), true);
                }
            }
        }else{
            for (String title : titleList) {

                if (title.equalsIgnoreCase(packageTabTitle)) {
                    viewPager.setCurrentItem(titleList.indexOf(title), true);
                    continue;
                } else if (title.equalsIgnoreCase(webTabTitle)) {
                    viewPager.setCurrentItem(titleList.indexOf(title), true);
                    continue;
                }


            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView. Later view creations return it unchanged,
        // keeping the same pager, adapter and child fragments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.buffet_tab_page, container, false);
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tb_page);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_page);
            ArrayList<String> titleList = new ArrayList<String>();
            ArrayList<Fragment> fragmentList = new ArrayList<>();

            // Order matters: the primary tab takes index 0 and my packages takes index 1.
            addPrimaryTab(titleList, fragmentList);
            addMyPackagesTab(titleList, fragmentList);

            pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
            viewPager.setAdapter(pagerAdapter);
            // The offscreen limit equals the tab count, which is 2 here, so neither page is
            // destroyed when swiping.
            viewPager.setOffscreenPageLimit(titleList.size());

            // This must follow setAdapter, because setCurrentItem needs pages to exist.
            selectTab(titleList);
            // The same theme colour is used for both the indicator and the tab text.
            int themeColor = getActivity().getResources().getColor(R.color.theme700);
            tabStrip.setIndicatorColor(themeColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.text_size_tiny));
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setTextColor(themeColor);
            // The strip is linked to the pager after styling. The page-change listener set next
            // has empty bodies.
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });

        }
        return rootView;
    }

    public static BuffetTabsFragment newInstance() {

        return new BuffetTabsFragment();
    }
}
