/*
 * Hosts a tabbed pager of listing pages whose tabs are chosen by boolean resources, added in this
 * order: top charts, new releases and categories. onCreateView builds the pager, adapter and tab
 * strip once and keeps the root view, so later calls return that same view. Selecting a page sends
 * an analytics screen view keyed by the tab title and shows the app bar again. onStart and onStop
 * toggle the main tab bar's visibility, and selectTabByTitle lets callers jump to a tab once the
 * view exists.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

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

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.maintab.MainTabPagerAdapter;
import melnevex.libv3.ui.v4.categories.SkillLaneCategoryFragment;
import melnevex.libv3.ui.v4.feature.CoursesOnlineFeatureFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.utilities.AppUtilities;

public class SkillLaneTabFragment extends AnalyticsFragment {

    /**
     * Holds the number of pages built in onCreateView. It stays 0 until then, so selectTabByTitle
     * does nothing before the view is built.
     */
    int tabCount;
    private View rootView;
    private CoursesOnlineFeatureFragment featuredFragment;
    private TopChartFragment topChartsFragment;
    private SkillLaneCategoryFragment categoriesFragment;
    private PagerSlidingTabStrip tabStrip;
    private TopChartFragment newReleaseFragment;
    private ViewPager viewPager;
    private MainTabPagerAdapter pagerAdapter;
    /**
     * Set only by the one-argument constructor.
     */
    private MainTabController tabs;

    public SkillLaneTabFragment() {
    }

    public SkillLaneTabFragment(MainTabController tabs) {
        this.tabs = tabs;
    }

    @Override
    protected String getScreenName() {
        // Sent as the tracker's screen name with every tab event.
        return "shop";
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Titles are only compared; no tab needs extra handling here.
    private void checkTabTitle(int position) {
        if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories))) {
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_other))) {
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts))) {
        }
    }


    /**
     * Maps the selected page's title to an analytics grouping by comparing it with each tab's
     * localized string. The other tab and any unmatched title send nothing.
     */
    private void trackTabSelected(int position) {

        if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {
            sendAnalyticsEvent("featured");
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts))) {
            sendAnalyticsEvent("top-charts");
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_new_release))) {
            sendAnalyticsEvent("new-release");
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_other))) {
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories))) {
            sendAnalyticsEvent("categories");
        }
    }

    /**
     * Sets the shared app tracker's screen name, then sends one screen view with four custom
     * dimensions: the section name string, the grouping, a fixed video label and an empty value.
     */
    private void sendAnalyticsEvent(String grouping) {
        Tracker tracker = ((AnalyticsApplication) getActivity().getApplication())
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(14, getActivity()
                .getResources()
                .getString(AppResources.StringIds.analytics_section_name))
                .setCustomDimension(15, grouping).setCustomDimension(6, "video")
                .setCustomDimension(10, "").build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is built only once per fragment instance, so returning to this fragment
        // reuses the same pager and child fragments instead of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_tabs, container, false);
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            ArrayList<String> titles = new ArrayList<String>();
            Resources resources = AppUtilities.getResources(getActivity());
            ArrayList<String> contentDescriptions = new ArrayList<>();

            // Each tab is added only when its resource flag is true, and fragments, titles and
            // content descriptions are appended together so they share an index. With every flag
            // false, the pager has no pages and tabCount is 0.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_top_charts_tab)) {
                topChartsFragment = TopChartFragment
                        .newInstance(ContentType.SKILLLANE);
                // Top charts and new releases both use TopChartFragment for the same content type
                // and differ only by category id: 0 here and 1 below.
                topChartsFragment.setCategoryId(0);
                fragments.add(topChartsFragment);
                titles.add(resources.getString(AppResources.StringIds.tab_top_charts));
                contentDescriptions.add(resources
                        .getString(LibResources.LibStringIds.desc_top_charts_tab));
            }

            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_new_release_tab)) {
                newReleaseFragment = TopChartFragment
                        .newInstance(ContentType.SKILLLANE);
                newReleaseFragment.setCategoryId(1);
                fragments.add(newReleaseFragment);
                titles.add(resources.getString(AppResources.StringIds.tab_new_release));
                contentDescriptions.add(resources
                        .getString(LibResources.LibStringIds.desc_new_release_tab));
            }

            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_categories_tab)) {
                // Reuses the categories fragment if this instance already holds one.
                if(categoriesFragment == null){
                    categoriesFragment = SkillLaneCategoryFragment
                            .newInstanceDefault();
                }
                fragments.add(categoriesFragment);
                titles.add(resources.getString(AppResources.StringIds.tab_categories));
                contentDescriptions.add(resources
                        .getString(LibResources.LibStringIds.desc_categories_tab));
            }

            tabStrip = (PagerSlidingTabStrip) rootView
                    .findViewById(AppResources.ViewIds.tab_strip);
            viewPager = (ViewPager) rootView
                    .findViewById(AppResources.ViewIds.view_pager);

            // The child fragments are given to the adapter through getFragmentManager(), the
            // manager this fragment itself belongs to.
            pagerAdapter = new MainTabPagerAdapter(this.getFragmentManager(), fragments, titles, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // An offscreen limit equal to the tab count keeps every page alive, so switching tabs
            // does not recreate them.
            viewPager.setOffscreenPageLimit(titles.size());
            tabCount = titles.size();

            // The indicator is colored with tab_indicator and the dividers with tab_divider.
            int tabColor = getActivity().getResources().getColor(AppResources.ColorRes.tab_indicator);
            int selectedTabColor = getActivity().getResources().getColor(AppResources.ColorRes.tab_divider);

            tabStrip.setIndicatorColor(tabColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.tab_indicator_height));
            tabStrip.setDividerColor(selectedTabColor);

            // Loads the regular font file from assets each time the view is built and applies it
            // with style 0, Typeface.NORMAL.
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto" +
                    "-Regular.ttf"), 0);

            // Binding the strip builds its tab views from the adapter's page titles.
            tabStrip.setViewPager(viewPager);

            // The listener is set on the strip rather than on the pager, because the strip
            // installs its own pager listener and forwards page events to this one.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    trackTabSelected(position);
                    checkTabTitle(position);
                    // Every tab change also shows the app bar again through the shared app config.
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            // Content descriptions are applied by index, matching the order in which the tabs were
            // added above.
            CacheFileUtils.setTabContentDescriptions(viewPager, contentDescriptions, tabStrip);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The main tab bar is visible only while this fragment is started; onStop hides it again.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        // Clears the whole shared in-memory image cache, not only the images shown in this
        // fragment.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Compares each page title with the given title and moves to every match in turn, so with
     * duplicate titles the last one wins. An unknown title changes nothing.
     */
    public void selectTabByTitle(String title) {
        for (int x = 0; x < tabCount; x++) {
            if (viewPager.getAdapter().getPageTitle(x).equals(title)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(x);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
