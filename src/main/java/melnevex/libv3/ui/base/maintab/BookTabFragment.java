/*
 * Builds the book section's pager with a featured page first, followed by optional top-charts,
 * new-release, following and category pages, each added only when its resource flag is on.
 * Fragments, titles and accessibility labels are kept in matching order. Selecting a page sends an
 * analytics screen view and then prepares the entered page through refreshTabContent, which also
 * runs once for the page shown when the view is first built. Pages are identified by comparing
 * adapter titles with string resources. On resume, the category and following pages reload whether
 * or not they are on screen; on stop, only visibility and the image memory cache are handled.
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

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.book.BookFeaturedFragment;
import melnevex.libv3.ui.myfollow.MyFollowFragment;
import melnevex.libv3.ui.v4.categories.ContentCategoryFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.utilities.AppUtilities;

public class BookTabFragment extends AnalyticsFragment {
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter pagerAdapter;
    private BookFeaturedFragment bookFragment;
    private ContentCategoryFragment categoriesFragment;
    private MyFollowFragment followingFragment;
    private TopChartFragment topChartsFragment;
    private TopChartFragment newReleaseFragment;
    /**
     * Tab count set in onCreateView. It is 0 beforehand, so selectTab finds nothing until the view
     * exists.
     */
    int tabCount;
    /**
     * Handed to the featured and following pages; it is null after the no-argument constructor.
     */
    private MainTabController owner;

    public BookTabFragment(MainTabController owner){
        this.owner = owner;
    }

    /**
     * The framework uses this constructor when it recreates the fragment, which leaves owner null
     * for the child pages.
     */
    public BookTabFragment() {
    }

    /**
     * Receives the newly selected tab, so categories and following reload on entry and the
     * featured page loads its widgets. The top-charts branch does nothing. A title is only present when its fragment was created,
     * so a matched branch never reaches a null field.
     */
    private void refreshTabContent(int position){
        if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.categories_type_a)) ){
            categoriesFragment.onCategoryChanged();
        }
        else if ( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.common_following)) ){
            followingFragment.refresh();
        }
        else if ( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.common_feature_tab_title)) ){
            bookFragment.loadFeatured();
        }
        else if ( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.top_charts_tab_title)) ){
        }
    }

    /**
     * Maps the selected title to an analytics page name; a title with no match sends nothing.
     */
    private void trackTabSelection(int position){
        if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.common_feature_tab_title))){
            sendTrackingEvent("featured");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.top_charts_tab_title))){
            sendTrackingEvent("top-charts");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.new_releases_tab_title))){
            sendTrackingEvent("new-release");
        }else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.common_following))){
            sendTrackingEvent("following-list");
        }else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.categories_type_a))){
            sendTrackingEvent("categories");
        }
    }
    /**
     * Sends one screen view under getScreenName, with the book tab label, the page name and the
     * content type "book" attached as numbered custom dimensions.
     */
    private void sendTrackingEvent(String pageName) {
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, getActivity().getResources().getString(R.string.tab_name_book))
                .setCustomDimension(15, pageName)
                .setCustomDimension(6, "book")
                .setCustomDimension(10, "")
                .build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached, so later calls return it without recreating the pages
        // or the listener.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_pager, container, false);

            ArrayList<String> tabTitleList = new ArrayList<>();
            ArrayList<Fragment> fragmentList = new ArrayList<>();
            Resources res = AppUtilities.getResources(getActivity());

            ArrayList<String> contentDescriptList = new ArrayList<>();

            // Featured is always added, so the pager never starts empty.
            fragmentList.add( bookFragment = new BookFeaturedFragment(owner));
            tabTitleList.add(res.getString(R.string.common_feature_tab_title));
            contentDescriptList.add(res.getString(melnevex.lib.R.string.common_feature_tab_title_accessibility));


            // With every flag on, the order is featured, top charts, new releases, following and
            // categories at indexes 0 to 4. Turning one off shifts later indexes down, which is
            // why pages are found by title rather than by index.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.top_chart_enabled)) {
                topChartsFragment = TopChartFragment.newInstance( ContentType.BOOK);
                // Both chart tabs share TopChartFragment and differ only in category id, 0 here
                // and 1 for new releases.
                topChartsFragment.setCategoryId(0);
                fragmentList.add(topChartsFragment);
                tabTitleList.add(res.getString(R.string.top_charts_tab_title));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.top_charts_tab_title_accessibility));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.new_release_enabled)) {
                newReleaseFragment = TopChartFragment.newInstance(ContentType.BOOK);
                newReleaseFragment.setCategoryId(1);
                fragmentList.add(newReleaseFragment);
                tabTitleList.add(res.getString(R.string.new_releases_tab_title));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.new_releases_tab_title_accessibility));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.following_enabled)) {
                // The following page receives the book content type as its int value, together
                // with the owner.
                followingFragment = new MyFollowFragment(ContentType.BOOK.getIntValue(), owner);
                fragmentList.add(followingFragment);
                tabTitleList.add(res.getString(R.string.common_following));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.common_following_accessibility));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.category_enabled)) {
                categoriesFragment = ContentCategoryFragment.newInstanceForType(ContentType.BOOK);
                fragmentList.add(categoriesFragment);
                tabTitleList.add(res.getString(R.string.categories_type_a));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.categories_type_a_accessibility));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            pagerAdapter = new MainTabPagerAdapter(getFragmentManager(), fragmentList, tabTitleList, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // With the limit equal to the tab count, every page stays alive, so the stored
            // fragment fields remain the instances that refreshTabContent and onResume call.
            viewPager.setOffscreenPageLimit(tabTitleList.size());
            tabCount = tabTitleList.size();

            int tabIndicatorColor = getActivity().getResources().getColor(R.color.primary);
            int tabDividerColor = getActivity().getResources().getColor(R.color.colorGrayNormalDarken);
            tabStrip.setIndicatorColor(tabIndicatorColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_height));
            tabStrip.setDividerColor(tabDividerColor);
            // Typeface.createFromAsset throws if the font file is absent from the assets.
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // No previous position is kept here: only the entered page is prepared, and
                    // nothing runs for the page being left.
                    trackTabSelection(position);
                    refreshTabContent(position);
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Attaches the accessibility labels, which were collected in tab order.
            CacheFileUtils.setTabContentDescriptions(viewPager, contentDescriptList, tabStrip);
            // The first page is on screen without a page change.
            refreshTabContent(viewPager.getCurrentItem());
            return rootView;
        }
        else {
            return rootView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty; content is built once in onCreateView.
     */
    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    /**
     * Observer updates are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onResume() {
        //refresh category list
        super.onResume();
        // Both reloads run on every resume, whichever page is on screen. The null checks cover
        // pages turned off by their flags.
        if (categoriesFragment != null)
            categoriesFragment.onCategoryChanged();

        //refresh following list
        if (followingFragment != null)
            followingFragment.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the main tab bar visible while this section is started; onStop clears the flag.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop() {
        // Only hides the main tab bar and clears the image memory cache. Unlike the audio section,
        // no player is stopped here.
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    public void selectTab(String tabName){
        // Switches to the tab whose title equals tabName. No match leaves the pager unchanged, and
        // a later duplicate title would win because the loop keeps going.
        for(int i = 0; i < tabCount ;i++){
            if( viewPager.getAdapter().getPageTitle(i).equals(tabName) ){
                if( viewPager != null)
                    viewPager.setCurrentItem(i);
            }
        }

    }
}
