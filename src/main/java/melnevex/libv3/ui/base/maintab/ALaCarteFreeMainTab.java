/*
 * Builds a seven-page strip of free content (novel, book, cartoon, magazine, newspaper, video,
 * audio) in one ViewPager, and loads and reports each page when it is selected. onCreateView
 * creates the child fragments once and keeps them in fields. It also routes the strip's page
 * listener to refreshTabFragment, which finds the selected page by its title string, sends a
 * screen-view hit and asks the matching fragment to load. setMainTab, selectTab and
 * selectTabByTitle move the pager from outside, and they do nothing until onCreateView has created
 * it.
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
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.MainTabNavigator;
import melnevex.libv3.ui.audio.feature.FeatureAudioFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab.FeatureTab;
import melnevex.libv3.ui.feature.book.BookFeaturedFragment;
import melnevex.libv3.ui.feature.cartoon.CartoonFragment;
import melnevex.libv3.ui.feature.disney.DisneyFragment;
import melnevex.libv3.ui.feature.magazine.MagazineFragment;
import melnevex.libv3.ui.feature.newspaper.NewspaperFragment;
import melnevex.libv3.ui.feature.novel.NovelFragment;
import melnevex.libv3.ui.v4.feature.ArticleFeatureFragment;
import melnevex.libv3.ui.v4.feature.CoursesOnlineFeatureFragment;

public class ALaCarteFreeMainTab extends AnalyticsFragment implements MainTabNavigator
{
    private FeatureTab selectedTab;
    private View rootView;
    private MainTabController listener;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * These page fields are set in onCreateView as the pages are added, so refreshTabFragment can
     * call their load methods directly.
     */
    private NovelFragment novelFragment;
    private BookFeaturedFragment bookFragment;
    private CartoonFragment cartoonFragment;
    private MagazineFragment magazineFragment;
    private NewspaperFragment newspaperFragment;
    private CoursesOnlineFeatureFragment videoFragment;
    private FeatureAudioFragment audioFragment;
    private ArticleFeatureFragment v4Fragment;
    private DisneyFragment disneyFragment;
    /**
     * Holds the page count, set once in onCreateView; it stays 0 before that, so selectTabByTitle
     * then loops over nothing.
     */
    int tabCount;
    /**
     * Kept so selectTab can ask for the page count when it jumps to the last page.
     */
    private MainTabPagerAdapter pagerAdapter;

    /**
     * Sends one screen-view hit under getScreenName ("shop"), with two fixed label dimensions, the
     * tab name in dimension 6 and dimension 10 left empty. The cast requires the Application to be
     * an AnalyticsApplication.
     */
    private void sendTabAnalytics(String tabName) {
        Tracker tracker = ((AnalyticsApplication)getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, "alacarte-mode")
                .setCustomDimension(15, "featured")
                .setCustomDimension(6, tabName)
                .setCustomDimension(10, "")
                .build());
    }

    // Reports the selected tab and reloads the fragment whose title matches it.
    private void refreshTabFragment(int position) {
        // Branches are tried top to bottom and the first title equal to the page title wins; a
        // title matching none of them sends no hit and loads nothing. Each branch uses the same
        // string resource id that onCreateView used for that page's title, so both sides stay
        // matched.
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getString(R.string.tab_magazine))) {
            sendTabAnalytics("magazine");
            magazineFragment.loadFreeBackIssues();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_book))) {
            sendTabAnalytics("book");
            bookFragment.loadFreeBackIssues();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_cartoon))) {
            sendTabAnalytics("cartoon");
            cartoonFragment.loadFreeBackIssues();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_newspaper))) {
            sendTabAnalytics("newspaper");
            newspaperFragment.loadFreeBackIssues();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_audio))) {
            sendTabAnalytics("audio");
            audioFragment.requestFeatureIfNeeded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_disney))) {
            sendTabAnalytics("disney");
            disneyFragment.loadFeaturedIfNeeded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_novel))) {
            sendTabAnalytics("novel");
            novelFragment.loadIfNotLoaded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_video))) {
            sendTabAnalytics("video");
            videoFragment.loadFeature();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_article))) {
            sendTabAnalytics("article");
            videoFragment.loadFeature();
        }
    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    /**
     * The tab goes into the arguments bundle and is read back in onCreate. The listener is held
     * only in a field, so it reaches the child pages only if it is set before onCreateView
     * constructs them.
     */
    public static ALaCarteFreeMainTab newInstance(MainTabController listener, FeatureTab tab) {
        Bundle bundle = new Bundle();
        ALaCarteFreeMainTab fragment = new ALaCarteFreeMainTab();
        bundle.putSerializable("TAB", tab);
        fragment.setListener(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(MainTabController listener) {
        this.listener = listener;
    }

    @Override
    public void update() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Uses the enum's value directly as the page index, e.g. MAGAZINE_TAB (3) selects the fourth
     * page, magazine. Posting defers the change to the pager's message queue; before onCreateView
     * the call is dropped.
     */
    @Override
    public void setMainTab(final FeatureTab tab) {
        if(viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(tab.getValue());
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, selectedTab stays null.
        if (getArguments() != null) {
            this.selectedTab = (FeatureTab) getArguments().getSerializable("TAB");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d("20210514","ALaCarteAllFreeMainTab onCreateView");
        // Pages are built and the view inflated only on the first call. Later calls return the
        // cached rootView, so page fragments, adapter and listeners exist once per instance of
        // this fragment.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_alacarte_free_main_tab, container, false);
            // titles, fragments and indicatorDescription are filled in step, so index i in each is
            // the same page: 0 novel, 1 book, 2 cartoon, 3 magazine, 4 newspaper, 5 video, 6
            // audio. The titles double as lookup keys for refreshTabFragment and selectTabByTitle.
            final ArrayList<String> titles = new ArrayList<>();
            ArrayList<Fragment> fragments = new ArrayList<>();
            ArrayList<String> indicatorDescription = new ArrayList<>();

            fragments.add(novelFragment =  new NovelFragment(listener));
            titles.add(getActivity().getString(melnevex.lib.R.string.tab_novel));
            indicatorDescription.add(getActivity().getString(R.string.tab_novel_description));
            fragments.add(bookFragment = new BookFeaturedFragment(listener));
            titles.add(getActivity().getString(R.string.tab_book));
            indicatorDescription.add(getActivity().getString(R.string.tab_book_description));

            fragments.add(cartoonFragment =  new CartoonFragment(listener));
            titles.add(getActivity().getString(R.string.tab_cartoon));
            indicatorDescription.add(getActivity().getString(R.string.tab_cartoon_description));
            // The magazine page is the only one asked here to load, before it is added to the
            // pager; the other pages are asked through refreshTabFragment when they are selected.
            magazineFragment = new MagazineFragment(listener);
            magazineFragment.loadFreeBackIssues();
            fragments.add(magazineFragment);
            titles.add(getActivity().getString(R.string.tab_magazine));
            indicatorDescription.add(getActivity().getString(R.string.tab_magazine_description));
            fragments.add(newspaperFragment =  new NewspaperFragment(listener));
            titles.add(getActivity().getString(melnevex.lib.R.string.tab_newspaper));
            indicatorDescription.add(getActivity().getString(R.string.tab_newspaper_description));

            fragments.add(videoFragment =  CoursesOnlineFeatureFragment.newInstance());
            titles.add(getActivity().getString(melnevex.lib.R.string.tab_video));
            indicatorDescription.add(getActivity().getString(R.string.tab_video_description));
            fragments.add(audioFragment =  new FeatureAudioFragment(listener));
            titles.add(getActivity().getString(R.string.tab_audio));
            indicatorDescription.add(getActivity().getString(R.string.tab_audio_description));


            tabStrip =  (PagerSlidingTabStrip) this.rootView.findViewById(R.id.tab_strip);
            viewPager = (ViewPager) this.rootView.findViewById(R.id.view_pager);

            pagerAdapter = new MainTabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // An offscreen limit equal to the page count (7) keeps every page instantiated by the
            // pager while the user swipes.
            viewPager.setOffscreenPageLimit(titles.size());
            // tabCount is 7 after this.
            tabCount = titles.size();
            int activeColor = ContextCompat.getColor(getActivity(), R.color.tab_indicator);
            int mDividerColor = ContextCompat.getColor(getActivity(), R.color.tab_divider);
            this.tabStrip.setIndicatorColor(activeColor);
            this.tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
            // getDimension returns pixels as a float, truncated here to an int.
            this.tabStrip.setTextSize((int) getContext().getResources().getDimension(R.dimen.tab_text_size));
            this.tabStrip.setDividerColor(mDividerColor);
            // Style 0 is Typeface.NORMAL.
            this.tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
            // The strip is bound to the pager before its listener is set; page changes reach that
            // listener through the strip.
            this.tabStrip.setViewPager(this.viewPager);
            this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()  {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Each selection reshows the app bar before the page is refreshed.
                    FragmentTabs.getAppConfig().showBar();
                    refreshTabFragment(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Descriptions are handed over in page order, so they line up with the titles by
            // index.
            CacheFileUtils.setTabContentDescriptions(viewPager,
                    indicatorDescription,
                    tabStrip);
        }
        return this.rootView;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Records a screen view and marks the main tab visible; onStop clears that flag again.
     */
    public void onStart() {
        super.onStart();
        trackScreen();
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the visible flag and the shared image loader's memory cache before the superclass
     * stop runs.
     */
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }


    /**
     * Linear search by value: getTab(3) returns MAGAZINE_TAB and getTab(-1) returns CURRENT_TAB. A
     * value no constant has, such as 99, falls back to BOOK_TAB.
     */
    @Override
    public FeatureTab getTab(int value) {
        for (FeatureTab mode:FeatureTab.values()) {
            if (mode.getValue() == value) return mode;
        }
        return FeatureTab.BOOK_TAB;
    }


    // Jumps to the last page first, then animates to the requested page.
    @Override
    public void selectTab(int index) {
        if(viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // With seven pages this is index 6, set without animation. The 800 ms Handler
                    // is created inside the posted block, so it runs on the same thread as the
                    // pager.
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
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

    public void selectTabByTitle(String title) {
        // Each page whose title equals the argument is selected in turn, so with duplicate titles
        // the last match wins; no match leaves the pager where it is.
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(title)) {

                if(viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }



}
