/*
 * Shows the store's featured content as swipeable tabs: a ViewPager of feature fragments under a
 * styled PagerSlidingTabStrip. onCreateView builds seven pages once and caches the view, while
 * update() replaces them with a rebuilt set that adds an eighth Disney page. Every page change
 * goes through handledOnTabSelected, which matches the page title against string resources, sends
 * an analytics screen view and tells that page to load. setMainTab and selectTab let outside code
 * move the pager by posting to it, and do nothing before the pager exists.
 */
package melnevex.libv3.ui.base.maintab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.MainTabNavigator;
import melnevex.libv3.ui.audio.feature.FeatureAudioFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.book.BookFeaturedFragment;
import melnevex.libv3.ui.feature.cartoon.CartoonFragment;
import melnevex.libv3.ui.feature.disney.DisneyFragment;
import melnevex.libv3.ui.feature.magazine.MagazineFragment;
import melnevex.libv3.ui.feature.newspaper.NewspaperFragment;
import melnevex.libv3.ui.feature.novel.NovelFragment;
import melnevex.libv3.ui.v4.feature.CoursesOnlineFeatureFragment;

/**
 * Implements MainTabNavigator so callers can switch tabs by FeatureTab or by index, map an index
 * to a FeatureTab, or rebuild the pages.
 */
public class AllFeatureMainTabFragment extends AnalyticsFragment implements MainTabNavigator {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * References to the page fragments, kept so tab selection can trigger their loads. They are
     * replaced whenever the pages are rebuilt, and disneyFeature stays null until update() runs.
     */
    private BookFeaturedFragment bookFeature;
    private CartoonFragment cartoonFeature;
    private MagazineFragment magazineFeature;
    private NovelFragment novelFeature;
    private NewspaperFragment newspaperFeature;
    private FeatureAudioFragment audioFeature;
    private DisneyFragment disneyFeature;
    private CoursesOnlineFeatureFragment v4Feature;
    private MainTabPagerAdapter adapter;
    /**
     * Number of pages in the current adapter: 7 after onCreateView and 8 after update().
     * changePage scans this many titles.
     */
    int tabCount;

    private View rootView;
    /**
     * Passed into the constructor of every feature fragment except the courses page. It is read
     * only while the pages are built.
     */
    private MainTabController exploreFragment;
    private AllFeatureMainTab.FeatureTab tab;

    /**
     * Sends one screen view under the name from getScreenName, with fixed values in custom
     * dimensions 14, 15 and 10 and the tab name in dimension 6. The tracker comes from a cast to
     * AnalyticsApplication, so the activity's application must be that class or the cast throws.
     */
    private void trackTab(String tabName) {
        // Get tracker.
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        // Set screen name.
        t.setScreenName(getScreenName());
        // Send a screen view.
        HitBuilders.ScreenViewBuilder itemParamsBuilder = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, "alacarte-mode")
                .setCustomDimension(15, "featured")
                .setCustomDimension(6, tabName)
                .setCustomDimension(10, "");
        t.send(itemParamsBuilder.build());
    }

    /**
     * Checks the selected page's title against each tab's string in turn. The first match is
     * tracked and its fragment asked to load; a title that matches nothing is neither tracked nor
     * loaded.
     */
    private void handledOnTabSelected(int position) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab handledOnTabSelected position: " + position);
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getString(R.string.tab_magazine))) {
            trackTab("magazine");
            magazineFeature.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_book))) {
            trackTab("book");
            bookFeature.loadFeatured();
        }else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_cartoon))) {
            trackTab("cartoon");
            cartoonFeature.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.TAB_NEWSPAPER))) {
            trackTab("newspaper");
            newspaperFeature.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_audio))) {
            trackTab("audio");
            audioFeature.requestFeatureIfNeeded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.TAB_DISNEY))) {
            trackTab("disney");
            disneyFeature.loadFeaturedIfNeeded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.TAB_NOVEL))) {
            trackTab("novel");
            novelFeature.loadIfNotLoaded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.TAB_VIDEO))) {
            trackTab("video");
            v4Feature.loadFeature();
        }
    }

    /**
     * The tab is saved in the arguments Bundle, while the controller is held only in a field.
     */
    public static AllFeatureMainTabFragment newInstance(MainTabController exploreHandler, AllFeatureMainTab.FeatureTab tab) {

        Bundle args = new Bundle();
        AllFeatureMainTabFragment fragment = new AllFeatureMainTabFragment();
        args.putSerializable("TAB", tab);
        fragment.setExploreFragment(exploreHandler);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setMainTab(final AllFeatureMainTab.FeatureTab tab) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab changeCurrentPage tabs: " + tab.getName());
        if (viewPager != null) {
            // Posting runs the page change from the pager's message queue, after work already
            // queued there.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // The page of the tab's name, where the store has one; otherwise the page stays.
                    changePage(getTabTitle(tab));
                }
            });
        }
    }

    /**
     * Maps each FeatureTab to the same title string the pager uses for that page, so changePage
     * can find the page by text; any other value yields an empty string.
     */
    private String getTabTitle(AllFeatureMainTab.FeatureTab tab) {
        switch (tab) {
            case NOVEL_TAB:
                return getString(melnevex.lib.R.string.TAB_NOVEL);
            case BOOK_TAB:
                return getString(R.string.tab_book);
            case CARTOON_TAB:
                return getString(R.string.tab_cartoon);
            case MAGAZINE_TAB:
                return getString(R.string.tab_magazine);
            case NEWSPAPER_TAB:
                return getString(melnevex.lib.R.string.TAB_NEWSPAPER);
            case AUDIO_TAB:
                return getString(R.string.tab_audio);
            case COURSES_ONLINE_TAB:
                return getString(melnevex.lib.R.string.TAB_VIDEO);
            case DISNEY_TAB:
                return getString(melnevex.lib.R.string.TAB_DISNEY);
        }
        return "";
    }

    @Override
    public void selectTab(final int index) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab previewTab i: " + index);
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(adapter.getCount() - 1, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, true);
                        }
                    }, 800);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = (AllFeatureMainTab.FeatureTab) getArguments().getSerializable("TAB");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab onCreateView");
        // The view and its tabs are built only once and reused afterwards
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_all_feature_main_tab, container, false);

        List<String> tabNames = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        List<String> tabDescriptions = new ArrayList<>();

        // The add order fixes the indexes: novel 0, book 1, cartoon 2, magazine 3, newspaper 4,
        // audio 5, video 6. selectTab moves by these indexes.
        fragments.add(novelFeature = new NovelFragment(exploreFragment));
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_NOVEL));
        tabDescriptions.add(getActivity().getString(R.string.tab_novel_desc));

        fragments.add(bookFeature = new BookFeaturedFragment(exploreFragment));
        tabNames.add(getActivity().getString(R.string.tab_book));
        tabDescriptions.add(getActivity().getString(R.string.tab_book_desc));

        fragments.add(cartoonFeature = new CartoonFragment(exploreFragment));
        tabNames.add(getActivity().getString(R.string.tab_cartoon));
        tabDescriptions.add(getActivity().getString(R.string.tab_cartoon_desc));

        magazineFeature = new MagazineFragment(exploreFragment);
        // The magazine page starts loading as soon as it is created, before any tab is selected.
        magazineFeature.loadFeatured();
        fragments.add(magazineFeature);
        tabNames.add(getActivity().getString(R.string.tab_magazine));
        tabDescriptions.add(getActivity().getString(R.string.tab_magazine_desc));

        fragments.add(newspaperFeature = new NewspaperFragment(exploreFragment));
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_NEWSPAPER));
        tabDescriptions.add(getActivity().getString(R.string.tab_newspaper_desc));

        fragments.add(audioFeature = new FeatureAudioFragment(exploreFragment));
        tabNames.add(getActivity().getString(R.string.tab_audio));
        tabDescriptions.add(getActivity().getString(R.string.tab_audio_desc));

        fragments.add(v4Feature = CoursesOnlineFeatureFragment.newInstance());
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_VIDEO));
        tabDescriptions.add(getActivity().getString(R.string.tab_video_desc));

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabStrip);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Using the child fragment manager nests the pages inside this fragment.
        adapter = new MainTabPagerAdapter(getChildFragmentManager(), fragments, tabNames, getActivity());
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive once created, so switching tabs
        // does not destroy and rebuild the feature fragments.
        viewPager.setOffscreenPageLimit(tabNames.size());
        tabCount = tabNames.size();

        // Get colors
        int indicatorColor = ContextCompat.getColor(getActivity(),
                R.color.s_indicator);
        int dividerColor = ContextCompat.getColor(getActivity(), R.color.s_divider);

        // Tab Strip Styling
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        // getDimension returns pixels, and the cast drops the fraction, so 14.7 becomes 14.
        int sizeInDp = (int) getContext().getResources().getDimension(R.dimen.base_tab_text_size);
        tabStrip.setTextSize(sizeInDp);
        tabStrip.setDividerColor(dividerColor);
        // Style 0 is Typeface.NORMAL. The font asset must exist, or creating the typeface throws.
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FragmentTabs.getAppConfig().showBar();
                handledOnTabSelected(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Descriptions line up with the titles by index, so both lists must be filled in the same
        // order.
        CacheFileUtils.setTabContentDescriptions(viewPager, tabDescriptions, tabStrip);

        // ViewPager does not report its initial page as selected, so the first page is tracked and
        // loaded here by hand.
        handledOnTabSelected(0);
        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
        // The main tab bar is shown while this fragment is started and hidden again in onStop.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        // Clearing the image loader's memory cache while hidden releases images held in memory for
        // these pages.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public AllFeatureMainTab.FeatureTab getTab(int i) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab getTabFromIndex i: " + i);
        for (AllFeatureMainTab.FeatureTab element : AllFeatureMainTab.FeatureTab.values()) {
            if (element.getValue() == i) {
                return element;
            }
        }
        return AllFeatureMainTab.FeatureTab.BOOK_TAB;
    }

    @Override
    public void update() {
        Log.d("20210514", "ALaCarteAllFeatureMainTab update");
        List<String> tabNames = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        List<String> tabDescriptions = new ArrayList<>();


        fragments.add(novelFeature = new NovelFragment(exploreFragment));
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_NOVEL));
        tabDescriptions.add(getActivity().getString(R.string.tab_novel_desc));

        fragments.add(bookFeature = new BookFeaturedFragment(exploreFragment));
        tabNames.add(getActivity().getString(R.string.tab_book));
        tabDescriptions.add(getActivity().getString(R.string.tab_book_desc));

        fragments.add(cartoonFeature = new CartoonFragment(exploreFragment));
        tabNames.add(getActivity().getString(R.string.tab_cartoon));
        tabDescriptions.add(getActivity().getString(R.string.tab_cartoon_desc));

        magazineFeature = new MagazineFragment(exploreFragment);
        magazineFeature.loadFeatured();
        fragments.add(magazineFeature);
        tabNames.add(getActivity().getString(R.string.tab_magazine));
        tabDescriptions.add(getActivity().getString(R.string.tab_magazine_desc));

        fragments.add(newspaperFeature = new NewspaperFragment(exploreFragment));
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_NEWSPAPER));
        tabDescriptions.add(getActivity().getString(R.string.tab_newspaper_desc));

        fragments.add(audioFeature = new FeatureAudioFragment(exploreFragment));
        tabNames.add(getActivity().getString(R.string.tab_audio));
        tabDescriptions.add(getActivity().getString(R.string.tab_audio_desc));

        fragments.add(v4Feature = CoursesOnlineFeatureFragment.newInstance());
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_VIDEO));
        tabDescriptions.add(getActivity().getString(R.string.tab_video_desc));

        // The only place where the Disney page and disneyFeature are created.
        fragments.add(disneyFeature = new DisneyFragment(exploreFragment));
        tabNames.add(getActivity().getString(melnevex.lib.R.string.TAB_DISNEY));
        tabDescriptions.add(getActivity().getString(R.string.tab_disney_desc));


        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabStrip);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adapter = new MainTabPagerAdapter(getChildFragmentManager(), fragments, tabNames, getActivity());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(tabNames.size());
        tabCount = tabNames.size();

        // Get colors
        int indicatorColor = ContextCompat.getColor(getActivity(),
                R.color.s_indicator);
        int dividerColor = ContextCompat.getColor(getActivity(), R.color.s_divider);

        // Tab Strip Styling
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        int sizeInDp = (int) getContext().getResources().getDimension(R.dimen.base_tab_text_size);
        tabStrip.setTextSize(sizeInDp);
        tabStrip.setDividerColor(dividerColor);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FragmentTabs.getAppConfig().showBar();
                handledOnTabSelected(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        CacheFileUtils.setTabContentDescriptions(viewPager, tabDescriptions, tabStrip);
    }

    /**
     * Selects every page whose title equals pageSelect, so with duplicate titles the last one
     * wins; an empty or unknown title changes nothing. tabCount must not exceed the adapter's page
     * count.
     */
    public void changePage(String pageSelect) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab changePage pageSelect: " + pageSelect);
        for (int i = 0; i < tabCount; i++) {
            if(viewPager.getAdapter().getPageTitle(i).equals(pageSelect)){
                if(viewPager != null)
                    viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Must be set before onCreateView or update builds the pages, because the controller is only
     * read when the feature fragments are constructed.
     */
    public void setExploreFragment(MainTabController exploreHandler) {
        exploreFragment = exploreHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("20210514", "ALaCarteAllFeatureMainTab onViewCreated");
    }

    @Override
    public void update(Observable observable, Object o) {

    }

}
