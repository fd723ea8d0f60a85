/*
 * Builds the novel section as a ViewPager under a styled tab strip. The featured novel page is
 * always first, followed by top charts, new releases and categories pages, each added only when
 * its config flag is on. Titles serve as page identity: analytics labels, per-page refresh and
 * selectTab compare the adapter title at a position with the string resources used to build the
 * tabs. Page selection sends a screen view, refreshes the page and shows the bar, and the current
 * page is refreshed once when the view is built. Resuming refreshes categories, and start and stop
 * switch the main tab visibility flag.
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
import melnevex.libv3.ui.feature.novel.NovelFragment;
import melnevex.libv3.ui.v4.categories.ContentCategoryFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.utilities.AppUtilities;

public class NovelTabFragment extends AnalyticsFragment
{
    private MainTabController callback;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private View rootView;
    private MainTabPagerAdapter pagerAdapter;

    /**
     * Set only on the first view build, and each optional field stays null when its config flag
     * left that page out. refreshTabAt touches categoriesFragment only after the categories title
     * matched, which needs the page to exist.
     */
    private NovelFragment novelFragment;
    private TopChartFragment newReleaseTopChartFragment;
    private TopChartFragment featuredTopChartFragment;
    private ContentCategoryFragment categoriesFragment;

    /**
     * Set to the page count when the view is built. It stays 0 until then, so selectTab does
     * nothing before onCreateView.
     */
    int tabCount;

    /**
     * The controller is handed to the featured novel page when it is built.
     */
    public NovelTabFragment(MainTabController callback)
    {
        this.callback = callback;
    }

    /**
     * Used when Android re-creates the fragment. Here callback stays null and reaches the featured
     * page as null.
     */
    public NovelTabFragment()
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
     * Titles are compared with the same resources used to build them. Categories refresh and the
     * featured page loads; the following and top charts branches do nothing.
     */
    private void refreshTabAt(int position)
    {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_categories)))
        {
            categoriesFragment.onCategoryChanged();
        } else if ((viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_following))))
        {

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(
                AppResources.StringIds.tab_featured)))
        {
            novelFragment.loadIfNotLoaded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts)))
        {

        }
    }

    /**
     * The first matching title wins. A following title matches a branch but sends nothing, and a
     * title matching none sends nothing either. This runs only on page selection, so the page
     * shown at first build is not tracked here.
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
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories)))
        {
            sendAnalytics("categories");
        }

    }

    @Override
    protected String getScreenName()
    {
        // Every hit from this section carries this screen name, whichever page sent it.
        return "shop";
    }

    @Override
    protected void rebuildContent()
    {

    }

    /**
     * Sets the tracker's screen name, then sends one screen view. Dimension 14 holds the novel
     * section string, 15 the page label, 6 the content kind and 10 an empty string.
     */
    private void sendAnalytics(String label)
    {
        Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(
                AnalyticsApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName(getScreenName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(14, getActivity().getResources().getString(
                AppResources.StringIds.section_novel)).setCustomDimension(15, label).setCustomDimension(6, "book")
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
            // Pages, titles and descriptions are appended together, so index i names the same page
            // in all three lists.
            ArrayList<Fragment> fragmentList = new ArrayList<>();
            Resources resources = AppUtilities.getResources(getActivity());
            final ArrayList<String> pageDescriptions = new ArrayList<>();

            // featured content
            novelFragment = new NovelFragment(callback);

            // Featured is always index 0, and the optional pages follow in the order they are
            // checked below.
            fragmentList.add(novelFragment);
            fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_featured));
            pageDescriptions.add(resources.getString(LibStringIds.featured_description));

            // top charts
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_top_charts))
            {
                featuredTopChartFragment = TopChartFragment.newInstance(ContentType.NOVEL);
                // Top charts and new releases share one fragment class and differ only by this id:
                // 0 here, 1 for new releases.
                featuredTopChartFragment.setCategoryId(0);
                fragmentList.add(featuredTopChartFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_top_charts));
                pageDescriptions.add(resources.getString(LibStringIds.top_charts_description));
            }

            // new releases
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_new_release))
            {
                newReleaseTopChartFragment = TopChartFragment.newInstance(ContentType.NOVEL);
                newReleaseTopChartFragment.setCategoryId(1);
                fragmentList.add(newReleaseTopChartFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_new_release));
                pageDescriptions.add(resources.getString(LibStringIds.new_release_description));
            }

            // categories
            if (AppConfig.getInstance().getContext().getResources().getBoolean(
                    AppResources.BoolRes.show_categories))
            {
                categoriesFragment = ContentCategoryFragment.newInstanceForType(ContentType.NOVEL);
                fragmentList.add(categoriesFragment);
                fragmentTitleList.add(resources.getString(AppResources.StringIds.tab_categories));
                pageDescriptions.add(resources.getString(LibStringIds.categories_description));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);
            // The adapter keeps the lists, so on-screen order is the append order.
            pagerAdapter = new MainTabPagerAdapter(
                    getFragmentManager(), fragmentList, fragmentTitleList, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every page alive. With all three optional
            // pages on there are 4 pages and the limit is 4, so nothing is torn down while
            // swiping.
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

        // Runs on every resume, whichever page is current. It is skipped when the categories flag
        // kept the page out and the field is still null.
        if (categoriesFragment != null)
        {
            categoriesFragment.onCategoryChanged();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Marks the main tab area visible while started; onStop clears the flag.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop()
    {
        // The flag is cleared and the shared image loader's memory cache emptied before the base
        // stop runs.
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    /**
     * Callers pass the displayed title string. Each match calls setCurrentItem, so with duplicate
     * titles the last wins, and an unknown label leaves the current page unchanged.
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
