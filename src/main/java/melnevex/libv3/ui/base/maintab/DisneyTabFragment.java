/*
 * Builds the Disney shop pager. A featured tab always comes first, followed by the top charts, new
 * releases and categories tabs, each added only when its boolean resource flag is set. The layout
 * is inflated once and the cached root view is returned on later calls. Titles, fragments and
 * accessibility descriptions are built as parallel lists. Tabs are found by their title text:
 * refreshTab makes the featured fragment load and the categories fragment refresh when their tab
 * is shown, and trackTabView sends shop analytics. The MainTabController given to the constructor
 * is passed on to DisneyFragment.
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

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.disney.DisneyFragment;
import melnevex.libv3.ui.v4.categories.ContentCategoryFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.utilities.AppUtilities;
import config.AppConfig;

public class DisneyTabFragment extends AnalyticsFragment {

    private View rootView ;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter adapter;
    /**
     * Tab count copied from the titles in onCreateView; it is 0 before that, so selectTab does
     * nothing until the view is built.
     */
    int tabCount ;

    private ContentCategoryFragment categoriesFragment;
    private DisneyFragment disneyFragment;
    /**
     * Both chart fragments show the same content type and differ only by category id: 0 for top
     * charts and 1 for new releases.
     */
    private TopChartFragment topChartFragment ;
    private TopChartFragment newReleaseFragment ;

    /**
     * Android recreates fragments through the no-argument constructor, so an instance made that
     * way has a null listener, which is then passed on to DisneyFragment.
     */
    private MainTabController listener;

    public DisneyTabFragment(MainTabController listener) {
        this.listener = listener;
    }

    public DisneyTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips rebuilding the adapter, the listeners and the child
        // fragments.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.main_tab_pager, container, false);
        } else {
            return rootView;
        }
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        Resources resources = AppUtilities.getResources(getActivity());
        // Kept parallel to titles: entry i describes tab i.
        ArrayList<String> descriptionList = new ArrayList<>();
        // The featured tab is always created, so the pager has at least one page and
        // disneyFragment is set whenever a view exists.
        disneyFragment = new DisneyFragment(listener);
        fragments.add(disneyFragment);
        titles.add(resources.getString(AppResources.StringIds.tab_featured));
        descriptionList.add(resources.getString(melnevex.lib.LibResources.LibStringIds.desc_featured));
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_disney_top_chart)) {
            topChartFragment = TopChartFragment.newInstance(ContentType.DISNEYBOOK);
            // Category id 0 marks this chart fragment as the top charts list.
            topChartFragment.setCategoryId(0);
            fragments.add(topChartFragment);
            titles.add(resources.getString(AppResources.StringIds.tab_top_charts));
            descriptionList.add(resources.getString(melnevex.lib.LibResources.LibStringIds.desc_top_charts));
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_disney_new_release)) {
            newReleaseFragment = TopChartFragment.newInstance(ContentType.DISNEYBOOK);
            newReleaseFragment.setCategoryId(1);
            fragments.add(newReleaseFragment);
            titles.add(resources.getString(AppResources.StringIds.tab_new_release));
            descriptionList.add(resources.getString(melnevex.lib.LibResources.LibStringIds.desc_new_release));
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_disney_categories)) {
            // Created only when the flag is set; onResume checks for null before using it.
            categoriesFragment = ContentCategoryFragment.newInstanceForType(ContentType.DISNEYBOOK);
            fragments.add(categoriesFragment);
            titles.add(resources.getString(AppResources.StringIds.tab_categories));
            descriptionList.add(resources.getString(melnevex.lib.LibResources.LibStringIds.desc_categories));
        }


        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);

        adapter = new MainTabPagerAdapter(getFragmentManager(),fragments,titles, getActivity());
        viewPager.setAdapter(adapter);
        // Setting the limit to the tab count keeps every tab's fragment alive. For example, with 4
        // tabs the limit of 4 covers all 3 neighbours of any page, so none is destroyed on a
        // switch.
        viewPager.setOffscreenPageLimit(titles.size());

        tabCount = titles.size();

        int color       = getActivity().getResources().getColor(AppResources.ColorRes.tab_indicator);
        int colorText   = getActivity().getResources().getColor(AppResources.ColorRes.tab_divider);

        tabStrip.setIndicatorColor(color);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.tab_indicator_height));
        tabStrip.setDividerColor(colorText);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackTabView(position);
                refreshTab(position);
                FragmentTabs.getAppConfig().showBar();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies each description to the tab at the same index in the strip.
        CacheFileUtils.setTabContentDescriptions(this.viewPager, descriptionList, this.tabStrip);
        // The first page is on screen without a page change.
        refreshTab(this.viewPager.getCurrentItem());

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The categories tab refreshes on every resume, and not only when it is selected.
        if (categoriesFragment != null)
            categoriesFragment.onCategoryChanged();

    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentTabs.setMainTabVisible(true);
    }


    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        // Sent as the tracker's screen name in trackShopTab.
        return "shop";
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Selects the tab whose title exactly matches; if none matches, the current page is left as it
     * is.
     */
    public void selectTab(String Param){
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(Param)) {
                if(viewPager != null)
                    this.viewPager.setCurrentItem(i);
            }
        }
    }
    // The categories tab refreshes and the featured tab loads when it gets selected.
    private void refreshTab(int tabIndex) {
        if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories))) {
            // This title is only present when the categories fragment was created, so it is
            // non-null here.
            categoriesFragment.onCategoryChanged();
        }else if(viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_other))) {

        }else if(viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {
            // disneyFragment is always set in onCreateView, so this call needs no null check.
            disneyFragment.loadFeaturedIfNeeded();
        }else if(viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts))) {

        }
    }

    /**
     * Called only from onPageSelected, so the page shown when the view is first created is not
     * reported until a selection event fires.
     */
    private void trackTabView(int tabIndex) {

        if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {
            trackShopTab("featured");
        }
        else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts)))
        {
            trackShopTab("top-charts");
        }
        else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_new_release))) {
            trackShopTab("new-release");
        }
        else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_other))) {
            // this tab is not tracked
        }
        else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories)))
        {
            trackShopTab("categories");
        }
    }

    private void trackShopTab(String tabname) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker t = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(this.getScreenName());
        // The hit sets custom dimension 14 to the shop label string, 15 to the tab name, 6 to
        // "book" and 10 to an empty string.
        t.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, getActivity().getResources().getString(AppResources.StringIds.analytics_shop_label))
                .setCustomDimension(15, tabname)
                .setCustomDimension(6, "book")
                .setCustomDimension(10, "")
                .build());
    }

}
