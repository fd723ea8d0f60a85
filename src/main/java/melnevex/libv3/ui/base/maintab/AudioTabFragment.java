/*
 * Builds the audio section's pager. A featured page always comes first, followed by top-charts,
 * new-release and category pages, each added only when its resource flag is on. Every page's
 * fragment, tab title and accessibility label are appended in the same order, so the three lists
 * line up by index. Page changes go through one listener: it reports the new page to analytics,
 * lets an entered categories or featured page load, and then cleans up the page being left, which
 * is tracked in currentPosition. Pages are told apart by comparing adapter titles with string
 * resources. Stopping the fragment repeats the leave-page cleanup and halts the shared audio
 * player.
 */
package melnevex.libv3.ui.base.maintab;

import android.app.Activity;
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
import melnevex.libv3.ui.audio.feature.FeatureAudioFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.categories.ContentCategoryFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.utilities.AppUtilities;
import melnevex.libv3.utilities.AudioPlayerManager;

public class AudioTabFragment extends AnalyticsFragment {
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter pagerAdapter;
    /**
     * Index of the page shown before the latest change. It starts at 0, the featured page, and
     * both onPageSelected and onStop read it as the page being left.
     */
    private int currentPosition = 0;
    private FeatureAudioFragment featuredFragment;
    private ContentCategoryFragment categoriesFragment;
    private TopChartFragment topChartsFragment;
    private TopChartFragment newReleaseFragment;
    /**
     * Number of tabs built in onCreateView. It stays 0 until then, so selectTab does nothing
     * before the view exists.
     */
    int tabCount;
    /**
     * Handed only to the featured page here; it is null when the no-argument constructor was used.
     */
    private MainTabController owner;

    public AudioTabFragment(MainTabController owner){
        this.owner = owner;
    }

    /**
     * The framework uses this constructor when it recreates the fragment; owner then stays null,
     * and that null is passed to the featured page.
     */
    public AudioTabFragment() {
    }

    /**
     * Cleans up the page being left, which callers pass as the old currentPosition: featured stops
     * playback and the two chart pages clear their caches, while the categories page matches no
     * branch. A title exists only when its fragment was created, so a matched branch never reaches
     * a null field.
     */
    private void refreshTabContent(int position) {
        if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.common_feature_tab_title))){
            featuredFragment.stopPlayback();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.top_charts_tab_title))){
            topChartsFragment.clearCache();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.new_releases_tab_title))){
            newReleaseFragment.clearCache();
        }
    }

    /**
     * Prepares the page just entered: categories reloads and featured requests its data if it
     * still needs it. Other pages are left untouched.
     */
    private void refreshCategoryTab(int position){
        if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.categories_type_a))) {
            categoriesFragment.onCategoryChanged();
        } else if (viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.common_feature_tab_title))) {
            featuredFragment.requestFeatureIfNeeded();
        }
    }

    /**
     * Maps the selected title to a fixed analytics page name. A title that matches none of the
     * five strings sends nothing.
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
     * Sends one screen view under the name from getScreenName, with the section tab label, the
     * page name and the content type attached as numbered custom dimensions.
     */
    private void sendTrackingEvent(String pageName) {
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, getActivity().getResources().getString(R.string.gg_tab_name_1))
                .setCustomDimension(15, pageName)
                .setCustomDimension(6, "audio")
                .setCustomDimension(10, "")
                .build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached. Later calls return it unchanged, so the child
        // fragments and the listener are not created again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_pager, container, false);

            ArrayList<String> itemList = new ArrayList<>();
            ArrayList<Fragment> valuesList = new ArrayList<>();
            Resources res = AppUtilities.getResources(getActivity());

            ArrayList<String> contentDescriptList = new ArrayList<>();

            // Featured goes first so that position 0 always holds it; the refreshCategoryTab(0)
            // call near the end relies on that.
            valuesList.add( featuredFragment = new FeatureAudioFragment(owner));
            itemList.add(res.getString(R.string.common_feature_tab_title));
            contentDescriptList.add(res.getString(melnevex.lib.R.string.common_feature_tab_title_accessibility));

            // Each optional page adds to all three lists together. For example, with top charts
            // off and categories on, the titles are featured, new releases and categories at
            // indexes 0 to 2.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.top_chart_enabled)) {
                topChartsFragment = TopChartFragment.newInstance( ContentType.AUDIO);
                // Both chart tabs use TopChartFragment; the category id, 0 here and 1 for new
                // releases, is the only setting that differs between them.
                topChartsFragment.setCategoryId(0);
                valuesList.add(topChartsFragment);
                itemList.add(res.getString(R.string.top_charts_tab_title));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.top_charts_tab_title_accessibility));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.new_release_enabled)) {
                newReleaseFragment = TopChartFragment.newInstance(ContentType.AUDIO);
                newReleaseFragment.setCategoryId(1);
                valuesList.add(newReleaseFragment);
                itemList.add(res.getString(R.string.new_releases_tab_title));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.new_releases_tab_title_accessibility));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.category_enabled)) {
                categoriesFragment = ContentCategoryFragment.newInstanceForType(ContentType.AUDIO);
                valuesList.add(categoriesFragment);
                itemList.add(res.getString(R.string.categories_type_a));
                contentDescriptList.add(res.getString(melnevex.lib.R.string.categories_type_a_accessibility));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            pagerAdapter = new MainTabPagerAdapter(getFragmentManager(), valuesList, itemList, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // With the limit equal to the tab count, switching tabs never destroys a page, so the
            // stored fragment fields remain the instances the refresh methods act on.
            viewPager.setOffscreenPageLimit(itemList.size());
            tabCount = itemList.size();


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
                    trackTabSelection(position);
                    refreshCategoryTab(position);
                    // Order matters: the new page is tracked and prepared first, then the old page
                    // is cleaned up using currentPosition before it is overwritten. Swapping the
                    // last two steps would clean up the page just entered. Example: moving from
                    // featured (0) to categories (3) reloads categories, stops featured playback
                    // and stores 3.
                    refreshTabContent(currentPosition);
                    currentPosition = position;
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
            // The listener does not fire for the first page, so the featured page is loaded here.
            refreshCategoryTab(0);
            return rootView;
        }
        else {
            return rootView;
        }
    }



    @Override
    public void onResume() {
        //refresh category list
        super.onResume();
        // Categories reload on every resume, not only on tab entry. The null check covers builds
        // where that tab is turned off.
        if (categoriesFragment != null)
            categoriesFragment.onCategoryChanged();

    }


    /**
     * Left empty; all content is built in onCreateView.
     */
    @Override
    protected void rebuildContent() {

    }

    /**
     * Observer updates are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected String getScreenName() {
        // Screen name set on the tracker before every hit this fragment sends.
        return "shop";
    }


    @Override
    public void onAttach(Activity activity) {
        // This and the following lifecycle overrides without extra lines only forward to the
        // superclass.
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the main tab bar visible while this section is started; onStop clears the flag.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        // Runs the leave-page cleanup for the page on screen, then stops and resets the shared
        // player and clears the image loader's memory cache, all before super.onStop().
        refreshTabContent(currentPosition);

        //add audio stop here
        AudioPlayerManager.getInstance().getPlayer().stop();
        AudioPlayerManager.getInstance().getPlayer().reset();

        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    public void selectTab(String tabName){
        // Switches to the tab whose title equals tabName. With no match nothing happens, and
        // because the loop does not stop early, a later duplicate title would win. Example: titles
        // featured, top charts, categories and tabName categories select index 2.
        for(int i = 0; i < tabCount ;i++){
            if( viewPager.getAdapter().getPageTitle(i).equals(tabName) ){
                if( viewPager != null)
                    viewPager.setCurrentItem(i);
            }
        }

    }
}
