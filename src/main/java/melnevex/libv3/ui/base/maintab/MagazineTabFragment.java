/*
 * Builds the magazine section as a ViewPager of child pages under a styled tab strip. The featured
 * page is always first; top charts, new releases, following and categories pages are each added
 * only when their config flag is on. Page titles serve as page identity: analytics labels,
 * per-page refresh and selectTab all compare the adapter's title at a position with the string
 * resources used to build the tabs. Selecting a page sends a screen view, then refreshes that
 * page, then shows the bar. Resuming refreshes categories and following, and start and stop switch
 * the main tab visibility flag.
 */
package melnevex.libv3.ui.base.maintab;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import config.AppConfig;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.LibResources.LibStringIds;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.magazine.MagazineFragment;
import melnevex.libv3.ui.myfollow.MyFollowFragment;
import melnevex.libv3.ui.v4.categories.ContentCategoryFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.utilities.AppUtilities;

public class MagazineTabFragment extends AnalyticsFragment

{

    private MainTabController callback;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private View rootView;
    private MainTabPagerAdapter pagerAdapter;

    /**
     * These page fields are set only on the first view build, and each optional one stays null
     * when its config flag left the page out. onResume checks for null. refreshTabAt reaches a
     * field only after its title matched, and that title exists only when the page was added.
     */
    private MagazineFragment magazineFragment;
    private TopChartFragment featuredTopChartFragment;
    private TopChartFragment newReleaseFragment;
    private MyFollowFragment followFragment;
    private ContentCategoryFragment categoriesFragment;

    /**
     * Set to the page count when the view is built. It stays 0 until then, so selectTab does
     * nothing before onCreateView has run.
     */
    int tabCount;

    /**
     * The controller is handed on to the featured and following pages when they are built.
     */
    public MagazineTabFragment(MainTabController callback)
    {
        this.callback = callback;
    }

    /**
     * Android needs a public no-argument constructor to re-create a fragment. Here callback stays
     * null and is passed on as null to the pages built in onCreateView.
     */
    public MagazineTabFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data)
    {

    }

    /**
     * Runs after a page is selected. The title is compared with the same string resources used to
     * build the tabs, so titles and checks always agree. Categories and following refresh and
     * featured loads its widgets; top charts do nothing here.
     */
    private void refreshTabAt(int position)
    {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_categories)))
        {
            categoriesFragment.onCategoryChanged();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_following)))
        {
            followFragment.refresh();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_featured)))
        {
            magazineFragment.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_top_charts)))
        {
            //Top charts
        }
    }

    /**
     * Maps the selected page's title to a fixed analytics label. The first matching branch wins,
     * and a title that matches none sends nothing. It runs only on page selection, so the page
     * shown at first build sends no hit from here.
     */
    private void trackTabAt(int position)
    {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_featured)))
        {
            sendAnalytics("featured");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts)))
        {
            sendAnalytics("top-charts");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_new_release)))
        {
            sendAnalytics("new-release");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_following)))
        {
            sendAnalytics("following-list");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories)))
        {
            sendAnalytics("categories");
        }
    }

    @Override
    protected String getScreenName()
    {
        return "shop";
    }

    @Override
    protected void rebuildContent()
    {

    }

    /**
     * Sets the screen name on the app tracker, then sends one screen view. Custom dimension 14
     * holds the magazine section string, 15 the page label, 6 the content kind and 10 an empty
     * string.
     */
    private void sendAnalytics(String label)
    {
        Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(
                AnalyticsApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName(getScreenName());

        mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(14, getActivity().getResources().getString(
                AppResources.StringIds.section_magazine)).setCustomDimension(15, label).setCustomDimension(6, "magazine")
                .setCustomDimension(10, "").build());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // the view is built once and reused afterwards
        if (rootView == null)
        {
            // Inflated without attaching; the fragment manager adds the returned view to the
            // container.
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_main_tab, container, false);

            // set title
            final ArrayList<String> fragmentTitleList = new ArrayList<>();
            // The three lists are appended together, one entry per page, so index i names the same
            // page in each. The adapter reads fragments and titles, and the descriptions go to the
            // tab strip helper.
            ArrayList<Fragment> fragmentList = new ArrayList<>();
            Resources resources = AppUtilities.getResources(getActivity());
            final ArrayList<String> pageDescriptions = new ArrayList<>();

            // featured content
            magazineFragment = new MagazineFragment(callback);

            fragmentList.add(magazineFragment);
            fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_featured));
            pageDescriptions.add(resources.getString(LibStringIds.featured_description));

            // top charts
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_top_charts))
            {
                featuredTopChartFragment = TopChartFragment.newInstance(ContentType.MAGAZINE);
                // Top charts and new releases use the same fragment class and differ only by the
                // id given here: 0 for this page, 1 for new releases.
                featuredTopChartFragment.setCategoryId(0);
                fragmentList.add(featuredTopChartFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_top_charts));
                pageDescriptions.add(resources.getString(LibStringIds.top_charts_description));
            }

            // new releases
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_new_release))
            {
                newReleaseFragment = TopChartFragment.newInstance(ContentType.MAGAZINE);
                newReleaseFragment.setCategoryId(1);
                fragmentList.add(newReleaseFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_new_release));
                pageDescriptions.add(resources.getString(LibStringIds.new_release_description));
            }

            // following
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_following))
            {
                followFragment = new MyFollowFragment(ContentType.MAGAZINE.getIntValue(), callback);
                fragmentList.add(followFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_following));
                pageDescriptions.add(resources.getString(LibStringIds.following_description));
            }

            // categories
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_categories))
            {
                categoriesFragment = ContentCategoryFragment.newInstanceForType(
                        ContentType.MAGAZINE);
                fragmentList.add(categoriesFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_categories));
                pageDescriptions.add(resources.getString(LibStringIds.categories_description));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);
            // The adapter keeps these lists, so the on-screen order is the append order. Featured
            // comes first, then whichever optional pages are on.
            pagerAdapter = new MainTabPagerAdapter(
                    getFragmentManager(), fragmentList, fragmentTitleList, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every created page alive. With five pages the
            // limit is 5, so the pager never tears a page down while swiping.
            viewPager.setOffscreenPageLimit(fragmentTitleList.size());
            tabCount = fragmentTitleList.size();

            int checkIndicator = getActivity().getResources().getColor(AppResources.ColorRes.tab_indicator);
            int divider = getActivity().getResources().getColor(AppResources.ColorRes.tab_divider);
            tabStrip.setIndicatorColor(checkIndicator);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.tab_indicator_height));
            tabStrip.setDividerColor(divider);
            // The regular font is loaded from app assets on each build and applied with style 0,
            // the normal style.
            tabStrip.setTypeface(
                    Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                // Fires once the pager settles on a different page, whether from a swipe, a tab
                // tap or selectTab.
                @Override
                public void onPageSelected(int position)
                {
                    trackTabAt(position);
                    refreshTabAt(position);
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageScrollStateChanged(int state)
                {

                }
            });

            CacheFileUtils.setTabContentDescriptions(viewPager, pageDescriptions, tabStrip);
            // The first page is on screen without a page change.
            refreshTabAt(viewPager.getCurrentItem());
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, whichever page is current. Each field is null when its config flag
        // kept the page out, hence the checks.
        if (categoriesFragment != null)
        {
            categoriesFragment.onCategoryChanged();
        }

        if (followFragment != null)
        {
            followFragment.refresh();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Marks the main tab area visible while this fragment is started; onStop clears the flag.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop()
    {
        // The visibility flag is cleared and the shared image loader's memory cache emptied before
        // the base stop runs.
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    /**
     * Callers pass the displayed title string, not a position. Every page is checked and
     * setCurrentItem runs for each match, so with duplicate titles the last one wins. An unknown
     * label leaves the current page as it is.
     */
    public void selectTab(String label)
    {
        for (int i = 0; i < tabCount; ++i)
        {
            if (viewPager.getAdapter().getPageTitle(i).equals(label))
            {
                if (viewPager != null)
                {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }
}
