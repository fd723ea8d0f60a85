/*
 * Shows the explore screen as a tab strip over a pager with one explore page for each section of
 * the catalog selected in CatalogStore. onCreateView inflates the root view once and keeps it.
 * onViewCreated and refreshCatalog build the pager only when a catalog is selected.
 * createFragments fills the page, title and subtitle arrays side by side, so index i of each
 * describes the same tab. Tab changes reach trackTabSelected and selectTab, which find tabs by
 * comparing page titles with localized strings, so both rely on the titles that createFragments
 * adds.
 */
package melnevex.libv3.ui.base.maintab;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.buffet.pager.BuffetPagerAdapter;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.AudioCategoryExploreFragment;
import melnevex.libv3.ui.base.explore.BookCategoryExploreFragment;
import melnevex.libv3.ui.base.explore.DisneyBookExploreFragment;
import melnevex.libv3.ui.base.explore.MagazineExploreFragment;

public class ExploreFragment extends AnalyticsFragment {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private BuffetPagerAdapter pagerAdapter;
    private View rootView;
    private melnevex.libv3.ui.base.explore.ExploreFragment bookFragment;
    private melnevex.libv3.ui.base.explore.ExploreFragment magazineFragment;
    private melnevex.libv3.ui.base.explore.ExploreFragment audioFragment;
    private melnevex.libv3.ui.base.explore.ExploreFragment disneyFragment;
    private int selectedIndex = 0;
    /**
     * Number of tabs, copied from tabTitles.length in setupViewPager; selectTab scans only this
     * many pages, so it selects nothing before the pager is built.
     */
    int pageCount;
    /**
     * fragments, tabTitles and tabSubtitles are rebuilt together by createFragments and stay the
     * same length.
     */
    private Fragment[] fragments;
    private String[] tabTitles;
    private String[] tabSubtitles;
    private ContentType contentType;
    /**
     * Given to every page by attachQuickReturnListener, but only while it is non-null.
     */
    private QuickReturnListViewOnScrollListener quickReturnListener;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    private void onTabSelected(final int position) {

        if (!viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.audio))) {
            viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.other_tab));
        }
    }

    // Pops the child back stack; returns true when it was already empty.
    public boolean handleBackPressed() {
        // A true result leaves the back press to the caller; each call pops at most the top child
        // entry.
        boolean finishActivity = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            finishActivity = true;
        }
        return finishActivity;
    }

    /**
     * Does nothing until the view exists and a catalog is selected, so calls made before
     * onCreateView are ignored. Fragments are reloaded first so setupViewPager wraps the fresh
     * arrays in a new adapter.
     */
    public void refreshCatalog() {
        if (rootView != null && CatalogStore.getInstance().getSelectedCatalog() != null) {
            loadFragments();
            setupViewPager();
        }
    }

    private void setupViewPager() {
        // A catalog with no sections yields a zero-length array, so each call then reloads the
        // fragments again.
        if (fragments == null || fragments.length <= 0) {
            loadFragments();
        }
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tabs);
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.pager);
        // Equals the fragment count, because createFragments adds a title for each page it adds.
        pageCount = tabTitles.length;
        // Pages live in this fragment's child manager, the same manager whose back stack
        // handleBackPressed pops.
        pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip installs its own listener on the pager and forwards page events to this
        // delegate, so the listener goes on the strip, not on the pager.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackTabSelected(position);
                onTabSelected(position);
                // The bar is shown again on each page change, whatever scrolling had hidden it.
                FragmentTabs.getAppConfig().showBar();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) { }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int indicatorColor = getActivity().getResources().getColor(AppResources.ColorIds.tab_indicator);
        int dividerColor = getActivity().getResources().getColor(AppResources.ColorIds.tab_divider);
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenIds.explore_indicator_height));
        tabStrip.setDividerColor(dividerColor);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
        // Tab text uses the indicator colour, not a separate text colour.
        tabStrip.setTextColor(indicatorColor);
        // Called last so the strip builds its tabs from the adapter titles that are already set.
        tabStrip.setViewPager(viewPager);
    }

    private void loadFragments() {
        fragments = createFragments();
    }

    /**
     * Maps the content type to its localized tab title and then selects the page with that title.
     * Example: a catalog with magazine and book gives titles [magazine, book], so BOOK selects
     * index 1. Types outside these four leave the title empty.
     */
    public void selectTab(ContentType contentType) {
        String title = "";
        if (contentType.equals(ContentType.MAGAZINE)) {
            title = getString(AppResources.StringIds.magazine);

        } else if (contentType.equals(ContentType.AUDIO)) {
            title = getString(AppResources.StringIds.audio);

        } else if (contentType.equals(ContentType.BOOK)) {
            title = getString(AppResources.StringIds.book);

        } else if (contentType.equals(ContentType.DISNEYBOOK)) {
            title = getString(AppResources.StringIds.disney_books);
        }
        // The loop does not stop at the first match; if titles repeat, the last match becomes
        // current.
        for (int i = 0; i < pageCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(title)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }
    /**
     * Needs a selected catalog, because it is read without a null check; both callers check for
     * one first. The order of the checks sets the tab order: magazine, book, audio, Disney.
     * Example: a catalog with only book and audio gives pages [book, audio] at indices 0 and 1.
     * Each present section gets a new page, which replaces the one stored in its field.
     */
    private Fragment[] createFragments() {

        CatalogInfo catalog = CatalogStore.getInstance().getSelectedCatalog();
        List<Fragment> fragments = new ArrayList<>();
        List<String> tabTitleList = new ArrayList<>();
        List<String> tabTitleListSubTitles = new ArrayList<>();
        if (catalog.getCatalogMagazine() != null) {
            magazineFragment = new MagazineExploreFragment();
            fragments.add(magazineFragment);
            tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.magazine));
            tabTitleListSubTitles.add(getString(AppResources.StringIds.magazine_subtitle));
        }
        if (catalog.getCatalogBook() != null) {
            bookFragment = new BookCategoryExploreFragment();
            fragments.add(bookFragment);
            tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.book));
            tabTitleListSubTitles.add(getString(AppResources.StringIds.book_subtitle));
        }

        if (catalog.getCatalogAudio() != null) {
            audioFragment = new AudioCategoryExploreFragment();
            fragments.add(audioFragment);
            tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.audio));
            tabTitleListSubTitles.add(getString(AppResources.StringIds.audio_subtitle));
        }
        if (catalog.getCatalogDisneyBooks() != null) {
            disneyFragment = new DisneyBookExploreFragment();
            fragments.add(disneyFragment);
            tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.disney_books));
            tabTitleListSubTitles.add(getString(AppResources.StringIds.disney_subtitle));
        }
        // Both arrays are sized from their lists, so an empty catalog gives zero-length arrays.
        tabTitles = tabTitleList.toArray(new String[tabTitleList.size()]);
        tabSubtitles = tabTitleListSubTitles.toArray(new String[tabTitleListSubTitles.size()]);
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Sends two hits for each call: a screen view under getScreenName with the category in custom
     * dimension 6, then a simple event in the "categories" group.
     */
    private void trackCategory(String category) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(
                new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(6, category)
                        .build());
        application.trackEventSimple("categories", category, "", getActivity());
    }

    /**
     * Compares the page title with each localized string in turn; the first match picks the
     * category, and a title that matches none sends nothing.
     */
    private void trackTabSelected(int index) {
        if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.book))) {
            trackCategory("book");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.magazine))) {
            trackCategory("magazine");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.newspaper))) {
            trackCategory("newspaper");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.audio))) {
            trackCategory("audio");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(LibResources.StringIds.disney))) {
            trackCategory("disney");
        }  else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(LibResources.StringIds.novel))) {
            trackCategory("novel");
        }  else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(LibResources.StringIds.video))) {
            trackCategory("video");
        }
    }

    @Override
    protected void rebuildContent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused on later calls, so a recreated view keeps the same tab strip
        // and pager, and onViewCreated sets them up again.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_explore, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the shared screen title each time the fragment becomes visible.
        FragmentTabs.setTitle("Explore");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Clears the image loader's memory cache whenever this screen stops, before the base class
        // stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no catalog selected the pager stays empty until refreshCatalog builds it.
        if (CatalogStore.getInstance().getSelectedCatalog() == null) {
            return;
        }
        setupViewPager();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Cast assumes every page is an explore ExploreFragment; null pages or a missing listener are
     * skipped.
     */
    private void attachQuickReturnListener(Fragment[] fragments) {

        for (int index = 0; index < fragments.length; index++) {
            melnevex.libv3.ui.base.explore.ExploreFragment fragment = (melnevex.libv3.ui.base.explore.ExploreFragment) fragments[index];
            if (fragment != null && quickReturnListener != null) {
                fragment.setScrollListener(quickReturnListener);
            }
        }
    }
}
