/*
 * Hosts a tab pager whose tabs come from the sections that the selected catalog provides, always
 * in the order magazine, book, audio, then the fourth section. onViewCreated stops early when no
 * catalog is selected. Otherwise setupViewPager gets its fragments from loadTabFragments and
 * createTabFragments, which fill tabFragments, tabTitles and tabDescriptions together so the three
 * arrays stay index-aligned. It then attaches the adapter and styles the tab strip. A tab is later
 * picked by matching its localized title in selectTab, and reloadTabs rebuilds the arrays and the
 * pager after the catalog changes.
 */
package melnevex.libv3.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import tabs.TabResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.ui.base.explore.AudioCategoryExploreFragment;
import melnevex.libv3.ui.base.explore.BookCategoryExploreFragment;
import melnevex.libv3.ui.base.explore.DisneyBookExploreFragment;
import melnevex.libv3.ui.base.explore.MagazineExploreFragment;
import melnevex.libv3.ui.base.maintab.MainTabPagerAdapter;

public class ExploreFragment extends AnalyticsFragment {

    private ViewPager viewPager;
    private View rootView;
    /**
     * Index of the last selected page. It is kept across setupViewPager calls and reset there to 0
     * when it no longer fits the tab count.
     */
    private int currentTab = 0;
    private Fragment[] tabFragments;
    /**
     * Set through setContentType and applied in every later setupViewPager. It is never cleared
     * here, so on each rebuild it overrides the restored currentTab.
     */
    private ContentType pendingContentType;
    /**
     * Parallel to tabFragments and tabDescriptions: index i of each array describes the same tab.
     */
    private String[] tabTitles;
    private String[] tabDescriptions;
    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener scrollListener;
    /**
     * Copied from tabTitles.length in setupViewPager. selectTab loops up to it, so it stays 0
     * until the pager has been set up once.
     */
    int tabCount;

    /**
     * Adds one tab per non-null catalog section and builds the fragments, titles and descriptions
     * in one pass. It needs a selected catalog, which is dereferenced directly, and an attached
     * activity. Example: a catalog with only book and audio sections gives two fragments with
     * titles [book, audio], so index 0 is the book tab.
     */
    private Fragment[] createTabFragments() {
        CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        List<String> descList = new ArrayList<>();
        if (selectedCatalog.getCatalogMagazine() != null) {
            fragmentList.add(new MagazineExploreFragment());
            titleList.add(this.getActivity().getResources().getString(AppResources.StringIds.magazine));
            descList.add(getString(AppResources.StringIds.magazine_tab_description));
        }
        if (selectedCatalog.getCatalogBook() != null) {
            fragmentList.add(new BookCategoryExploreFragment());
            titleList.add(this.getActivity().getResources().getString(AppResources.StringIds.book));
            descList.add(getString(AppResources.StringIds.book_tab_description));
        }
        if (selectedCatalog.getCatalogAudio() != null) {
            fragmentList.add(new AudioCategoryExploreFragment());
            titleList.add(this.getActivity().getResources().getString(AppResources.StringIds.audio));
            descList.add(getString(AppResources.StringIds.audio_tab_description));
        }
        if (selectedCatalog.getCatalogDisneyBooks() != null) {
            fragmentList.add(new DisneyBookExploreFragment());
            titleList.add(this.getActivity().getResources().getString(melnevex.lib.AppResources.StringIds.disney_books));
            descList.add(getString(AppResources.StringIds.disney_books_tab_description));
        }
        // The title and description fields are replaced as a side effect, so they match the
        // returned fragments only after this method has run.
        tabTitles = titleList.toArray(new String[titleList.size()]);
        tabDescriptions = descList.toArray(new String[descList.size()]);
        return fragmentList.toArray(new Fragment[fragmentList.size()]);
    }

    private void setupViewPager() {
        // Builds fragments only when none exist. When onCreateView hands back the cached rootView,
        // the existing fragments are reused. An empty array from a catalog with no sections
        // triggers another build.
        if (tabFragments == null || tabFragments.length <= 0) {
            loadTabFragments();
        }
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.explore_tab_strip);
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.explore_pager);
        // Derived from the titles rather than the fragments. Both have the same length because
        // createTabFragments adds to all lists together.
        tabCount = tabTitles.length;
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        MainTabPagerAdapter mPagerAdapter = new MainTabPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles, getContext());
        viewPager.setAdapter(mPagerAdapter);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Remembering the index lets a later setupViewPager, for example from reloadTabs,
                // restore the same page.
                currentTab = index;
            }
        });

        int colorNormal = ContextCompat.getColor(getActivity(), AppResources.ColorRes.explore_tab_text);
        tabStrip.setIndicatorColor(colorNormal);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.explore_tab_indicator_height));
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
        tabStrip.setTextColor(colorNormal);
        // Binds the strip to the pager after styling. The description loop below reads the strip's
        // tab views, so it must come after this binding.
        tabStrip.setViewPager(viewPager);

        // set currentTab
        if (currentTab >= tabFragments.length) { // avoid current tab >
            // length
            currentTab = 0;
        }
        // Example: with currentTab 2 and a reload that leaves two tabs, the check above resets it
        // to 0 before this call.
        viewPager.setCurrentItem(currentTab);
        // With one tab or none the strip is hidden, since there is nothing to switch between.
        if (tabTitles.length <= 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }

        if (pendingContentType != null) {
            // Runs after the default selection, so a pending content type wins over currentTab. If
            // no tab matches its title, the current page stays.
            selectTab(pendingContentType);
        }

        // Sets an accessibility description on each tab title, but only when the description count
        // equals the adapter's page count. It expects the strip's first child to be a LinearLayout
        // with one container per tab. Any exception from that view structure is swallowed, so
        // setup still completes.
        try {
            int tabsCount = viewPager.getAdapter().getCount();
            if (tabDescriptions.length == tabsCount) {
                LinearLayout vg = (LinearLayout) tabStrip.getChildAt(0);
                for (int j = 0; j < tabsCount; j++) {
                    View tabContainer = vg.getChildAt(j);
                    TextView tabTitle = (TextView) tabContainer.findViewById(TabResources.ViewIds.tab_title);
                    if (tabTitle != null) {
                        tabTitle.setContentDescription(tabDescriptions[j]);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes the scroll listener to each tab and skips null entries or a null listener. It is
     * called from onViewCreated only, so tabs rebuilt by reloadTabs do not get the listener
     * through this path.
     */
    private void attachScrollListener(Fragment[] fragments) {
        for (int i = 0; i < fragments.length; i++) {
            // The cast requires every tab fragment to extend the explore ExploreFragment. Null entries and
            // a null listener are skipped.
            melnevex.libv3.ui.base.explore.ExploreFragment exploreFragment = (melnevex.libv3.ui.base.explore.ExploreFragment) fragments[i];
            if (exploreFragment == null) {
                continue;
            }
            if (scrollListener != null) {
                exploreFragment.setScrollListener(scrollListener);
            }
        }
    }

    /**
     * Returns false when it popped a child back-stack entry and true when the child stack was
     * empty, so the caller knows whether to handle back itself.
     */
    public boolean handleBackPressed() {
        boolean result = true;
        if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
            this.getChildFragmentManager().popBackStack();
            result = false;
        }
        return result;
    }

    public void reloadTabs() {
        // Does nothing before the view exists or without a selected catalog. It rebuilds the
        // fragment arrays and sets them on the pager again.
        if (rootView == null || CatalogStore.getInstance().getSelectedCatalog() == null) {
            return;
        }
        loadTabFragments();
        setupViewPager();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The listener returns true for every key, so the dialog consumes all key events. Back
        // additionally pops the child back stack through handleBackPressed, whose result is
        // ignored.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Switch case can be applied if more than one key used
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        handleBackPressed();
                        break;
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the first inflated view keeps the pager and its state when the view is
        // recreated. That same view is then passed to onViewCreated again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_explore, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracked name is set here directly; getScreenName returns an empty string.
        this.getActivityTracker().setScreenName("Explore");
    }

    @Override
    public void onStop() {
        // Drops the shared image loader's memory cache each time the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();

        // Without a catalog no tabs are built, and tabCount stays 0, so selectTab does nothing
        // until setup succeeds.
        if (selectedCatalog == null) {
            return;
        }
        setupViewPager();
        attachScrollListener(tabFragments);
    }

    /**
     * Maps the content type to the same localized string that createTabFragments uses as the tab
     * title. It then selects the tab whose adapter page title equals that string. Any other type
     * leaves the title empty, which matches no tab. Example: ContentType.BOOK with tabs [magazine,
     * book] selects index 1.
     */
    public void selectTab(ContentType contentType) {

        String title = "";
        if (contentType.equals(ContentType.MAGAZINE)) {
            title = getString(AppResources.StringIds.magazine);
        } else if (contentType.equals(ContentType.AUDIO)) {
            title = getString(AppResources.StringIds.audio);
        } else if (contentType.equals(ContentType.BOOK)) {
            title = getString(AppResources.StringIds.book);
        } else if (contentType.equals((ContentType.DISNEYBOOK))) {
            title = getString(melnevex.lib.AppResources.StringIds.disney_books);
        }

        for (int i = 0; i < tabCount; i++) {
            CharSequence tabName = viewPager.getAdapter().getPageTitle(i);
            if (tabName.equals(title)) {
                ViewPager view = viewPager;
                if (view != null) {
                    view.setCurrentItem(i);
                }
            }
        }
    }

    private void loadTabFragments() {


        tabFragments = createTabFragments();

    }

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    /**
     * Only stores the type. It takes effect at the next setupViewPager, run from onViewCreated or
     * reloadTabs.
     */
    public void setContentType(ContentType contentType) {
        pendingContentType = contentType;
    }

    @Override
    protected void rebuildContent() {
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

}
