/*
 * Builds a pager of content category tabs, where each tab appears only when its boolean resource
 * flag is set, and reports which tab the user views to analytics. onCreateView inflates the layout
 * once and returns the cached root view on later calls. It adds the magazine, book, video, audio
 * and novel tabs in that order, reusing any category fragment it made earlier. Titles and
 * fragments go to MainTabPagerAdapter as paired lists. Tab selection and tracking both find a tab
 * by comparing its title text with string resources, so tab titles and the strings in trackTab
 * must stay in step. onStart and onStop turn the main tab visibility on and off through
 * FragmentTabs, and onStop also empties the image loader's memory cache.
 */
package melnevex.libv3.ui.base.maintab;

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
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.v4.categories.ContentCategoryFragment;
import melnevex.libv3.ui.v4.categories.SkillLaneCategoryFragment;
import config.AppConfig;

public class CategoryTabFragment extends AnalyticsFragment {

    private View rootView ;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter adapter;
    /**
     * Number of tabs in the adapter, copied from the title count in onCreateView; it stays 0 until
     * the view is built, so selectTab does nothing before that.
     */
    int tabCount ;

    /**
     * The category fragments stay null until their flag is first seen as set, and they are kept
     * across view rebuilds so that the same instances go back into a new adapter.
     */
    private ContentCategoryFragment magazineFragment;
    private ContentCategoryFragment bookFragment;
    private ContentCategoryFragment audioFragment;
    private ContentCategoryFragment otherCategoryFragment;
    private SkillLaneCategoryFragment videoFragment;
    private ContentCategoryFragment novelFragment;

    /**
     * Made in onCreate; showMessage and dismissDialog call it without a null check, so they rely
     * on onCreate having run first.
     */
    private TimedMessageDialog progressDialog;


    public static CategoryTabFragment newInstance() {
        Bundle args = new Bundle();
        CategoryTabFragment fragment = new CategoryTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDialogIfNeeded();
    }

    /**
     * The null check keeps an existing dialog if onCreate runs again on the same instance.
     */
    private void createDialogIfNeeded() {
        if (this.progressDialog == null)
            this.progressDialog = new TimedMessageDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // On a second call the cached view already holds its adapter and listeners, so the method
        // returns it at once and the two lists built above are discarded.
        if (this.rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.main_tab_pager, container, false);
        } else {
            return this.rootView;
        }

        // The magazine tab is added when either of the two magazine flags is set.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_magazine) ||
                AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_magazine_alt)) {
            if(magazineFragment == null) {
                magazineFragment = ContentCategoryFragment.newInstanceForType(ContentType.MAGAZINE);
            }
            fragments.add(magazineFragment);
            // The titles added here must equal the strings compared in trackTab, or selecting the
            // tab sends no event.
            titles.add(getActivity().getResources().getString(AppResources.StringIds.tab_magazine));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_book)) {
            if(bookFragment == null) {
                bookFragment = ContentCategoryFragment.newInstanceForType(ContentType.BOOK);
            }
            fragments.add(bookFragment);
            titles.add(getActivity().getResources().getString(AppResources.StringIds.tab_book));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_video)) {
            if(videoFragment == null) {
                videoFragment = SkillLaneCategoryFragment.newInstanceDefault();
            }
            fragments.add(videoFragment);
            // The video and novel titles come from library string ids, and trackTab compares
            // against those same library ids.
            titles.add(getString(melnevex.lib.LibResources.LibStringIds.tab_video));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_audio)) {
            if(audioFragment == null) {
                audioFragment = ContentCategoryFragment.newInstanceForType(ContentType.AUDIO);
            }
            fragments.add(audioFragment);
            titles.add(getActivity().getResources().getString(AppResources.StringIds.tab_audio));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_novel)) {
            if(novelFragment == null) {
                novelFragment = ContentCategoryFragment.newInstanceForType(ContentType.NOVEL);
            }
            fragments.add(novelFragment);
            titles.add(getResources().getString(melnevex.lib.LibResources.LibStringIds.tab_novel));
        }

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);

        // Example: with only the magazine and book flags set, tabCount is 2, with magazine at
        // index 0 and book at index 1.
        tabCount = titles.size();
        // The fragment at index i in fragments is shown under titles[i], so both lists must be
        // filled in the same order.
        adapter = new MainTabPagerAdapter(getFragmentManager(),fragments,titles,getActivity());
        tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenRes.tab_text_size));
        viewPager.setAdapter(adapter);
        // Showing the first page does not fire onPageSelected, so the starting tab is tracked
        // here.
        trackTab(viewPager.getCurrentItem());

        // The strip installs its own listener on the pager in setViewPager and passes page events
        // on to this one, which is why the listener is registered on the strip.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackTab(position);
                checkTabLabel(position);
                // Each page change asks the app config to show the bar again.
                FragmentTabs.getAppConfig().showBar();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        int mainTabColor = getActivity().getResources().getColor(AppResources.ColorRes.tab_indicator);
        int dividerColor = getActivity().getResources().getColor(AppResources.ColorRes.tab_divider);

        tabStrip.setIndicatorColor(mainTabColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.tab_indicator_height));
        tabStrip.setDividerColor(dividerColor);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);

        // The strip builds its tabs from the pager's adapter, so it is attached only after
        // setAdapter.
        tabStrip.setViewPager(viewPager);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On each start the base class reports the screen, and the main tab is marked visible.
        trackScreen();
        FragmentTabs.setMainTabVisible(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        // Frees cached images held in memory while this screen is off view.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }


    @Override
    protected void rebuildContent() {

    }




    @Override
    protected String getScreenName() {
        // Also set as the tracker's screen name in trackEvent.
        return "categories";
    }

    /**
     * Finds the tab by exact title text; if no title matches, the current page is left as it is.
     */
    public void selectTab(String Param){
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(Param)) {
                if(viewPager != null)
                    this.viewPager.setCurrentItem(i);
            }
        }
    }

    // Only compares the tab label; no tab needs special handling here.
    private void checkTabLabel(int tabSelect) {
        if (viewPager.getAdapter().getPageTitle(tabSelect).equals(getActivity().getResources().getString(AppResources.StringIds.tab_audio))) {
        } else if(viewPager.getAdapter().getPageTitle(tabSelect).equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {
        }
    }

    /**
     * Titles are checked in this order, and the first match sends its label. For example, with
     * tabs [magazine, book], position 1 sends "book". A title that matches none of these strings
     * sends nothing.
     */
    private void trackTab(int currentTab) {
        if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(AppResources.StringIds.tab_book)) ) {
            trackEvent("book");
        }
        else if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(AppResources.StringIds.tab_magazine))) {
            trackEvent("magazine");
        }
        else if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(AppResources.StringIds.tab_newspaper))) {
            trackEvent("newspaper");
        }
        else if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(AppResources.StringIds.tab_audio))) {
            trackEvent("audio");
        }
        else if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(melnevex.lib.LibResources.LibStringIds.tab_disney))) {
            trackEvent("disney");
        }
        else if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(melnevex.lib.LibResources.LibStringIds.tab_novel))) {
            trackEvent("novel");
        }else if (viewPager.getAdapter().getPageTitle(currentTab).equals(getActivity().getResources().getString(melnevex.lib.LibResources.LibStringIds.tab_video)))
        {
            trackEvent("video");
        }
    }

    private void trackEvent(String title) {
        // The cast requires the application class to be an AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker t = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(this.getScreenName());
        // A screen view hit carries the tab label in custom dimension 6. Then a simple event is
        // logged under the "categories" category.
        t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(6, title).build());
        application.trackEventSimple("categories", title, "", getActivity());
    }

    private void dismissDialog() {
        progressDialog.hide();
    }

    private void showMessage() {
        // Returns early when the fragment is detached, because the message string is looked up
        // through the activity.
        if (getActivity() == null) return;
        progressDialog.show(false, getActivity().getString(AppResources.StringIds.dialog_message));
    }

    /**
     * Hides the progress dialog when the callback reports completion.
     */
    private SimpleCallback dismissListener = new SimpleCallback() {

        @Override
        public void onComplete() {
            dismissDialog();
        }
    };

    @Override
    public void update(Observable observable, Object data) {

    }


}
